/*
 * One shared instance that starts and stops RequestManager's queue; the debug flag only sets
 * Volley's global log switch.
 */
package com.belvalin.service;

import android.content.Context;

import com.android.volley.VolleyLog;
import com.belvalin.network.request.RequestManager;

/**
 * Starts and stops the app's network services: the request queue that the API classes send
 * through, with Volley's own log on in a debug build.
 */
public class ServiceManager {

    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    public void start(Context context, boolean debug) {
        // The flag is static and global, so it applies to every queue, and it is set before the
        // queue starts.
        VolleyLog.DEBUG = debug;
        RequestManager.getQueue().start();
    }

    public void stop() {
        RequestManager.getQueue().stop();
    }
}
