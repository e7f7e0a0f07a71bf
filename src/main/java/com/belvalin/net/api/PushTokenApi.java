/*
 * Sends the bind and unbind requests for a push token. bindToken posts the token with its
 * channel's name. Only when the server answers OK does it have LanguageManager save the push info,
 * and that happens before the caller is told. unbindToken builds its url itself from the saved
 * host instead of going through ApiProvider.
 */
package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.AppContext;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.language.LanguageManager;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.params.ParamsBuilder;
import com.belvalin.network.request.RequestManager;
import com.belvalin.push.common.PushChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the device's push token to the user on the server, and unbinds it. After a bind the host
 * and session token are saved, because the unbind must reach the same host as the same user, even
 * after the language (and so the host) or the user changed.
 */
public class PushTokenApi {

    public void bindToken(PushChannel channel, String token, final BooleanCallback callback) {
        RequestManager.send(Request.Method.POST, ApiProvider.url("push/token"),
                ApiProvider.json("push_type", channel.getName(), "push_token", token), new BooleanCallback() {
                    @Override
                    public void onResult(RequestContext context, Boolean value) {
                        // A null value (an error) and false both skip the save, so a failed bind
                        // leaves any earlier saved info in place.
                        if (value != null && value) {
                            LanguageManager.getInstance().savePushInfo(AppContext.getContext());
                        }
                        callback.onResult(context, value);
                    }
                });
    }

    /**
     * host is the urlV1 that the bind was sent to, sessionToken the user's token then.
     */
    public void unbindToken(String host, String sessionToken, BooleanCallback callback) {
        JSONObject params = ParamsBuilder.getInstance().build();
        try {
            // Replaces the token that build took from the current session with the one saved at
            // bind time, so the unbind is sent as the user who bound.
            params.put("token", sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is appended to host as it stands. The common params ride in the query because
        // this DELETE sends no body.
        RequestManager.send(Request.Method.DELETE, RequestManager.buildUrl(host + "push/token", params), null, callback);
    }
}
