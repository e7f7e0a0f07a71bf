/*
 * Builds a JSON action object with a fixed category and action and a millisecond timestamp.
 */
package com.belvalin.task.startup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stats action of the app's first start, sent through ActionDispatcher once a language is
 * chosen.
 */
public class StartupActions {

    public static JSONObject create() {
        JSONObject action = new JSONObject();
        try {
            action.put("category", "app");
            action.put("action", "startup");
            // The time is the wall-clock epoch time when create runs, not when the action is later
            // sent.
            action.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return action;
    }
}
