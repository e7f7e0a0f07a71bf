/*
 * Sends the app's JSON requests through one lazily made Volley queue and turns answers and errors
 * into callbacks. send with a ResultCallback is the base, wrapping the callback into Volley's
 * listener pair. send with a BooleanCallback sits on top of it and reads a status field. Errors
 * become RequestContext objects through toRequestContext, which reads the server's error body.
 * buildUrl appends JSON params to a url's query for callers that build urls themselves.
 */
package com.belvalin.network.request;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvalin.AppContext;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The app's one Volley queue; answers and errors are delivered on the main thread. The API server
 * answers a failed request with an HTTP error whose body is {"err_code": code, "msg": message}.
 */
public class RequestManager {
    private static RequestQueue queue;

    /**
     * Synchronized together with setQueue, so first callers on several threads share one queue
     * instead of each making its own.
     */
    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AppContext.getContext());
        }
        return queue;
    }

    /**
     * The queue that requests go through from now on, in place of the one getQueue makes.
     */
    public static synchronized void setQueue(RequestQueue requestQueue) {
        // Requests already added stay on the old queue. Passing null makes the next getQueue
        // create a new one.
        queue = requestQueue;
    }

    public void add(Request<?> request) {
        getQueue().add(request);
    }

    /**
     * Appends each of params as a query parameter of url.
     */
    public static String buildUrl(String url, JSONObject params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.appendQueryParameter(key, params.optString(key));
        }
        return builder.build().toString();
    }

    /**
     * Sends a JSON request. The callback, if any, gets (null, answer) or (the error's context, null).
     */
    public static void send(int method, String url, JSONObject body, final ResultCallback<JSONObject> callback) {
        getQueue().add(new JsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onComplete(null, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("", "### request failed : " + error);
                if (callback != null) {
                    // The error is turned into a context here, so callers never see a VolleyError.
                    callback.onComplete(toRequestContext(error), null);
                }
            }
        }));
    }

    /**
     * For requests that answer {"status": "OK"}: the callback, if any, gets true for that, false for
     * another answer, and null with the context for an error.
     */
    public static void send(int method, String url, JSONObject body, final BooleanCallback callback) {
        send(method, url, body, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                if (callback != null) {
                    // equalsIgnoreCase also accepts "ok". A missing status reads as "" and gives
                    // false, not null.
                    callback.onResult(context, result != null ? "OK".equalsIgnoreCase(result.optString("status")) : null);
                }
            }
        });
    }

    /**
     * The server's err_code and msg when the error has a JSON body, else the HTTP status, else -1;
     * the message falls back to the app's own: no network, or the server could not be reached.
     */
    public static RequestContext toRequestContext(VolleyError error) {
        int code = -1;
        // The fallback message is chosen by the network state at the time the error arrives.
        String message = AppContext.getContext().getString(DeviceUtils.isNetworkAvailable(AppContext.getContext())
                ? R.string.request_failed : R.string.no_network);
        if (error.networkResponse != null) {
            code = error.networkResponse.statusCode;
            try {
                // Any failure to read the body as JSON, such as a non-JSON error page, is caught
                // and leaves the HTTP status as the code.
                JSONObject body = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                // optInt uses the HTTP status as its fallback. A 500 with {"err_code": 1001} gives
                // 1001, and a 500 with a JSON body lacking err_code gives 500.
                code = body.optInt("err_code", code);
                message = body.optString("msg", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new RequestContext(code, message);
    }

    /**
     * Hands a failed request to an ResultCallback with no result. The context is null when no
     * answer came back at all (no network), so the callback can say so.
     */
    public static class RequestErrorListener<T> implements Response.ErrorListener {
        private ResultCallback<T> callback;
        private String url;
        /**
         * Set through setRequest after construction, because the listener must exist before the
         * request does. It is read only for the method in the log line.
         */
        private Request<?> request;

        public RequestErrorListener(ResultCallback<T> callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        public void setRequest(Request<?> request) {
            this.request = request;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("", "### request failed : " + (request != null ? request.getMethod() : "") + " " + url + " : " + error);
            if (callback != null) {
                // Unlike a plain toRequestContext call, an error without a network response gives
                // a null context here, not a -1 one.
                callback.onComplete(error.networkResponse != null ? toRequestContext(error) : null, null);
            }
        }
    }
}
