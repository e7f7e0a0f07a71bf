/*
 * Builds a new Volley RequestQueue on each create call, so callers should create it once and reuse
 * it.
 */
package com.belvalin.config;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Makes the Volley queue that the news API requests go through.
 */
public class ApiConfig {
    private static final ApiConfig instance = new ApiConfig();

    public static ApiConfig getInstance() {
        return instance;
    }

    public RequestQueue create(Context context) {
        // The application context keeps the queue from holding on to an activity or another
        // short-lived context.
        return Volley.newRequestQueue(context.getApplicationContext());
    }
}
