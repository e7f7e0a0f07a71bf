package com.belvalin.network;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Receives the JSON object that a request was answered with, on the main thread.
 */
public interface JsonResponseListener extends Response.Listener<JSONObject> {
}
