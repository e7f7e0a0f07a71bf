/*
 * Fills in the common request parameters from the app's singletons: language, device id, version
 * name and code, distribution channel, session token and a fixed os. build starts from an empty
 * object, while apply adds to one the caller passes. Every value is read at each call, so a
 * changed language or session shows in the next request that is built.
 */
package com.belvalin.net.api.params;

import android.content.Context;

import com.belvalin.AppContext;
import com.belvalin.channel.ChannelInfo;
import com.belvalin.config.AppSettings;
import com.belvalin.language.LanguageManager;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters every request to the API server carries: language, device id, app version,
 * distribution channel and the user's session token.
 */
public class ParamsBuilder {
    private static final ParamsBuilder instance = new ParamsBuilder();

    public static ParamsBuilder getInstance() {
        return instance;
    }

    public JSONObject build() {
        return apply(new JSONObject());
    }

    /**
     * Puts the common parameters into params, replacing values of the same keys, and returns it.
     */
    public JSONObject apply(JSONObject params) {
        Context context = AppContext.getContext();
        try {
            // Put replaces any value already under the same key, so a caller's own "lang" or
            // "token" is overwritten here.
            params.put("lang", LanguageManager.getInstance().getLanguageId(context));
            params.put("did", AppSettings.getInstance().getDeviceId());
            params.put("version", DeviceUtils.getVersionName(context));
            params.put("vcode", DeviceUtils.getVersionCode(context));
            params.put("channel", ChannelInfo.getInstance().channel);
            // With no token in the session the key is left out, because JSONObject.put with a null
            // value removes the key.
            params.put("token", SessionManager.getInstance().getSession().token);
            params.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
