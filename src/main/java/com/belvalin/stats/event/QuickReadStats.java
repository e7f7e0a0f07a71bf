/*
 * Logs one analytics event, "app_show", whose Bundle carries the promoted app's package name and
 * the place it was shown as two string parameters.
 */
package com.belvalin.stats.event;

import android.os.Bundle;

import com.belvalin.analytics.AnalyticsEvents;

/**
 * Analytics of the quick-read notification's app items.
 */
public class QuickReadStats {

    /**
     * "app_show": an item promoting the app of packageName is shown, where says in what.
     */
    public static void trackAppShow(String packageName, String where) {
        Bundle params = new Bundle();
        params.putString("package", packageName);
        params.putString("where", where);
        AnalyticsEvents.logEvent("app_show", params);
    }
}
