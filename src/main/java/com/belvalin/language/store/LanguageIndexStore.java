/*
 * Stores one int, the host index, in the "language_host" preferences under "host_index"; reads
 * fall back to 0 when nothing is stored.
 */
package com.belvalin.language.store;

import android.content.Context;

import com.belvalin.utils.PrefUtils;

/**
 * Keeps the index of the API host in use, shared by all languages, across starts.
 */
public class LanguageIndexStore {
    private static final String PREFS = "language_host";
    private static final String KEY_INDEX = "host_index";

    public static int getHostIndex(Context context) {
        // The Language constants can be created before the app's context is set.
        return context == null ? 0 : PrefUtils.getPreferences(context, PREFS).getInt(KEY_INDEX, 0);
    }

    public static void saveHostIndex(Context context, int index) {
        // apply writes to disk in the background and returns at once, while reads through the same
        // preferences see the new value immediately.
        PrefUtils.getPreferences(context, PREFS).edit().putInt(KEY_INDEX, index).apply();
    }
}
