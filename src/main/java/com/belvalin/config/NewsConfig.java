/*
 * Keeps one timestamp per app language in the "news-config" preferences and returns 0 when none
 * was stored for the current language.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppContext;
import com.belvalin.language.LanguageManager;

public class NewsConfig {
    private static NewsConfig instance = new NewsConfig();

    private NewsConfig() {

    }


    public static NewsConfig getInstance() {
        return instance;
    }

    private String getTimestampKey() {
        // The language id and "timestamp" are joined with no separator, so language "en" uses the
        // key "entimestamp". Changing the language switches which value both methods use.
        return LanguageManager.getInstance().getLanguageId(AppContext.getContext()) + "timestamp";
    }

    public void setTimestamp(long time) {
        getPrefs().edit().putLong(getTimestampKey(), time).apply();
    }

    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("news-config", Context.MODE_PRIVATE);
    }

    public long getTimestamp() {
        return getPrefs().getLong(getTimestampKey(), 0);
    }

}
