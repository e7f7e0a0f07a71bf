/*
 * Posts the click of a push message, with how it was opened, and ignores the answer.
 */
package com.belvalin.net.api;

import android.net.Uri;

import com.android.volley.Request;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.network.request.RequestManager;

/**
 * Reports that a push message was opened; op says how ("topic", "activity", "mi" ...).
 */
public class PushRecordApi {

    public void record(String pushId, String op) {
        // Casting null to BooleanCallback picks that overload of send. The pushId is encoded so it
        // stays one path segment.
        RequestManager.send(Request.Method.POST, ApiProvider.url("push/" + Uri.encode(pushId) + "/click"),
                ApiProvider.json("op", op), (BooleanCallback) null);
    }
}
