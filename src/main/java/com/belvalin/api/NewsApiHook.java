/*
 * Passes the given Volley RequestQueue on to RequestManager.setQueue. A later install call hands
 * over its own queue the same way.
 */
package com.belvalin.api;

import com.android.volley.RequestQueue;
import com.belvalin.network.request.RequestManager;

/**
 * Hooks the request queue that ApiConfig makes into the news API, so that every API request goes
 * through it.
 */
public class NewsApiHook {

    public static void install(RequestQueue queue) {
        RequestManager.setQueue(queue);
    }
}
