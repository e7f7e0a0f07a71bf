/*
 * Increments a start counter and stamps the current time in one preferences edit.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records each app start in the "startup" preferences: how many starts there have been and when
 * the last one was.
 */
public class StartupHelper {

    public static void record(Context context) {
        SharedPreferences preferences = PrefUtils.getPreferences(context, "startup");
        // The read and both writes are applied together; the count defaults to 0, so the first
        // start stores 1.
        preferences.edit()
                .putInt("count", preferences.getInt("count", 0) + 1)
                .putLong("last_time", System.currentTimeMillis())
                .apply();
    }
}
