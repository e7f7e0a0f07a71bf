/*
 * Thin wrappers over android.util.Log in which AppContext.DEBUG gates the three lowest levels.
 */
package com.belvalin.utils;

import android.util.Log;

import com.belvalin.AppContext;

/**
 * Logs to android.util.Log. The "###" traces (log, debug, info) are written only in a debug build;
 * warnings and errors always.
 */
public class Logger {

    /**
     * log and debug behave identically; both write at DEBUG level.
     */
    public static void log(String tag, String msg) {
        if (AppContext.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (AppContext.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (AppContext.DEBUG) {
            Log.i(tag, msg);
        }
    }

    /**
     * Ungated, so warnings also reach release builds.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
