/*
 * Keeps a static list of open activities in registration order. register and unregister keep the
 * list current, finishAll empties it, and getTopActivity and isReturnNeeded only read it.
 * isForeground reads the app's static flag and ignores the list.
 */
package com.belvalin.utils;

import android.app.Activity;

import com.belvalin.app.BelvaLinApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities: each registers when created and unregisters when it goes away.
 */
public class ActivityTracker {

    /**
     * Holds activities in registration order, and getTopActivity relies on that order to find the
     * newest one.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        // remove(Object) drops the first equal entry; unregistering an activity that is absent
        // changes nothing.
        activities.remove(activity);
    }

    /**
     * Finishes every open activity, e.g. before the process is killed.
     */
    public static void finishAll() {
        // Iterates over a copy, so an activity that unregisters itself while finishing does not
        // modify the list being walked.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared explicitly, because finish only schedules destruction and the matching
        // unregister calls may come later.
        activities.clear();
    }

    /**
     * The activity opened last of those still open, or null when none is.
     */
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static boolean isForeground() {
        return !BelvaLinApp.isBackground;
    }

    /**
     * True when no other activity of the app is open, e.g. a screen opened from a push or a link is
     * closing, so the caller should open MainActivity instead of leaving the app.
     */
    public static boolean isReturnNeeded() {
        return activities.isEmpty();
    }
}
