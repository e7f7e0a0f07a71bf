/*
 * Keeps the build flags and the process-wide Context, Handler and BundleListener in static fields
 * that every caller shares. getContext returns null until init has run, and each later init or
 * setter call replaces the value held before.
 */
package com.belvalin;

import android.content.Context;
import android.os.Handler;

import com.belvalin.listener.BundleListener;

/**
 * The app's build flags (like BuildConfig) and its context holder. The build that runs here is a
 * debug build.
 */
public class AppContext {
    public static boolean DEBUG = true;
    public static String FLAVOR = "";
    public static String buildType = "debug";

    private static Context context;
    private static Handler handler;
    private static BundleListener eventListener;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void setHandler(Handler appHandler) {
        handler = appHandler;
    }

    public static void setEventListener(BundleListener listener) {
        eventListener = listener;
    }
}
