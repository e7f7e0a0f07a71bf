/*
 * A Volley JsonObjectRequest whose url is rebuilt with the common parameters when it is
 * constructed. addParam can add more parameters afterwards. getUrl builds the url from the field
 * at each call, so parameters added later show in it.
 */
package com.belvalin.network.request;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.net.api.params.ParamsBuilder;

import org.json.JSONObject;

/**
 * A JSON request to the app's API server (a web page's call through BaseBridge): its url carries
 * the app's common parameters, as the app's own API calls do, and each parameter added with
 * addParam.
 */
public class JsonRequest extends JsonObjectRequest {
    private final Uri.Builder url;

    public JsonRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        // The common params are read once, here. A session or language change after construction
        // does not reach this request.
        this.url = Uri.parse(RequestManager.buildUrl(url, ParamsBuilder.getInstance().build())).buildUpon();
    }

    /**
     * Adds a query parameter to the request's url.
     */
    public void addParam(String key, String value) {
        url.appendQueryParameter(key, value);
    }

    @Override
    public String getUrl() {
        return url.build().toString();
    }
}
