/*
 * Backs every named settings singleton with one SharedPreferences file. The constructor loads the
 * stored remote JSON at once, so a subclass singleton reads preferences through AppContext when it
 * is first touched. Reads look in three places in order: a local key written by put*, then the
 * parsed remote JSON, then the caller's default. For example, getBoolean("started", false) gives
 * false on a fresh install, and true after putBoolean("started", true), whatever the remote config
 * says.
 */
package com.belvalin.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvalin.AppContext;
import com.belvalin.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named config kept across starts in the SharedPreferences of the same name. The remote JSON
 * config is saved there as a string and parsed into configJson (null while none is saved). Values
 * written with put* live beside it; get* returns such a value first, then the remote one, then def.
 */
public class BaseConfig {
    /**
     * The remote text shares the file with the local values, so no local key should use this name.
     */
    private static final String KEY_CONFIG = "config_json";

    private final String name;
    protected JSONObject configJson;

    public BaseConfig(String name) {
        this.name = name;
        load();
    }

    protected SharedPreferences getPrefs() {
        return PrefUtils.getPreferences(AppContext.getContext(), name);
    }

    /**
     * Reads the saved remote config again.
     */
    public void load() {
        // A missing or empty string gives null, so the get* methods fall straight back to their
        // defaults.
        configJson = parse(getPrefs().getString(KEY_CONFIG, ""));
    }

    /**
     * Called with the remote config's JSON text each time it arrives.
     */
    public void onConfigLoaded(String content) {
        saveString(content);
    }

    public void saveString(String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getPrefs().edit().putString(KEY_CONFIG, value).apply();
        // configJson is replaced right after the write, so getters see the new remote values
        // immediately. Invalid JSON is still stored as text, but configJson becomes null until
        // valid content arrives.
        configJson = parse(value);
    }

    private static JSONObject parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getInt(String key, int def) {
        SharedPreferences prefs = getPrefs();
        if (prefs.contains(key)) {
            return prefs.getInt(key, def);
        }
        // optInt also converts numeric strings, and returns def for missing or non-numeric values.
        return configJson != null ? configJson.optInt(key, def) : def;
    }

    public long getLong(String key, long def) {
        SharedPreferences prefs = getPrefs();
        if (prefs.contains(key)) {
            return prefs.getLong(key, def);
        }
        return configJson != null ? configJson.optLong(key, def) : def;
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences prefs = getPrefs();
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, def);
        }
        return configJson != null ? configJson.optBoolean(key, def) : def;
    }

    public String getString(String key, String def) {
        SharedPreferences prefs = getPrefs();
        if (prefs.contains(key)) {
            return prefs.getString(key, def);
        }
        return configJson != null ? configJson.optString(key, def) : def;
    }

    public JSONObject getJsonObject(String key) {
        // Looks only in the remote JSON; put* values are never consulted here.
        return configJson != null ? configJson.optJSONObject(key) : null;
    }

    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
