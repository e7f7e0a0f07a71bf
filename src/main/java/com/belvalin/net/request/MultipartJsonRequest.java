/*
 * A Volley POST request whose body is a multipart form built through getBodyWriter. It expects a
 * JSON object reply and is sent at IMMEDIATE priority.
 */
package com.belvalin.net.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class MultipartJsonRequest extends JsonObjectRequest {

    private MultipartBody body = new MultipartBody();

    public MultipartJsonRequest(String url, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    public MultipartBody getBodyWriter(){
        return body;
    }

    public void addHeader(String key, String value){
        try {
            // Any exception from getHeaders or the put is caught and printed, so callers never see
            // a failure from this call.
            getHeaders().put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getBody(){
        // Runs each time the body is needed and re-serializes the buffered parts plus the closing
        // boundary. Writing to a ByteArrayOutputStream isn't expected to fail, so an error is only
        // logged.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            body.writeTo(out);
        } catch (IOException e) {
            Log.e("", "IOException writing to ByteArrayOutputStream");
        }

        return out.toByteArray();
    }

    @Override
    public String getBodyContentType(){
        // The content type carries the same boundary that getBody writes.
        return body.getContentType();
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }
}
