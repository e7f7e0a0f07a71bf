/*
 * A singleton that builds a session action as a JSON object stamped with the current time and
 * hands it to ActionDispatcher. flush only forwards to the dispatcher's flushActions, so what gets
 * sent and when is decided by the dispatcher.
 */
package com.belvalin.logic;

import com.belvalin.action.ActionDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own reports, sent as stats actions through ActionDispatcher: a session each time the
 * main screen comes back, and a flush of whatever is queued.
 */
public class ReportManager {

    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void reportSession() {
        JSONObject action = new JSONObject();
        try {
            action.put("action", "session");
            // The time is in milliseconds since the epoch, as System.currentTimeMillis gives it.
            action.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionDispatcher.getInstance().dispatch(action);
    }

    public void flush() {
        ActionDispatcher.getInstance().flushActions();
    }
}
