/*
 * A Volley JSON object request that reports IMMEDIATE priority, so the request queue takes it
 * ahead of lower-priority requests.
 */
package com.belvalin.net.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ImmediateJsonRequest extends JsonObjectRequest {
    public ImmediateJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }
}
