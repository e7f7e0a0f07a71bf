/*
 * Asks the server how many of the user's notifications are unread and hands the count to a
 * SimpleCallback.
 */
package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.callback.ResultCallback;
import com.belvalin.callback.SimpleCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;

import org.json.JSONObject;

/**
 * The user's notifications (replies to and likes of the user's comments).
 */
public class NotificationService {

    public void fetchUnreadCount(final SimpleCallback callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("users/mine/notifications/unread"), null,
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        // A missing count reads as 0, while an error gives the context and null.
                        // This lets the callback tell zero unread apart from a failure.
                        callback.onResult(context, result != null ? result.optInt("count") : null);
                    }
                });
    }
}
