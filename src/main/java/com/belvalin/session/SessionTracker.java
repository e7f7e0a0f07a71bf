/*
 * init reads the stored count, adds one for this session and stores it back; getSessionCount
 * returns the value from the last init.
 */
package com.belvalin.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's sessions: each process that starts the ad SDK is one. The count is kept in the
 * SharedPreferences "session_tracker"; ad requests carry it.
 */
public final class SessionTracker {
    private static final SessionTracker instance = new SessionTracker();

    private int sessionCount;

    public static SessionTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("session_tracker", Context.MODE_PRIVATE);
        // Every call counts one more: a stored 4 gives 5, and a second init in the same process
        // gives 6.
        sessionCount = prefs.getInt("count", 0) + 1;
        prefs.edit().putInt("count", sessionCount).apply();
    }

    /**
     * 0 before init.
     */
    public int getSessionCount() {
        return sessionCount;
    }
}
