/*
 * Holds the offline feature's downloaded flag in memory and in the "feature_config" preferences.
 * init loads the preferences and the flag, and it must run before setDownloaded or reset, since
 * they write through prefs. isDownloaded only reads the field, so before init it returns false.
 */
package com.belvalin.offline;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.utils.PrefUtils;

/**
 * The state of the offline reading feature, kept across starts: whether a download of offline news
 * has finished. Offline details are fetched from the server under their own source.
 */
public class FeatureConfig {

    private static final FeatureConfig instance = new FeatureConfig();

    private SharedPreferences prefs;
    private boolean downloaded;

    public static FeatureConfig getInstance() {
        return instance;
    }

    /**
     * Reads the saved state; the app does this at its start.
     */
    public void init(Context context) {
        prefs = PrefUtils.getPreferences(context, "feature_config");
        downloaded = prefs.getBoolean("offline_downloaded", false);
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        // apply writes in the background. The field is already updated, so isDownloaded returns
        // the new value at once.
        prefs.edit().putBoolean("offline_downloaded", downloaded).apply();
    }

    /**
     * Back to the state of a new install, e.g. when a download is cancelled.
     */
    public void reset() {
        setDownloaded(false);
    }

    /**
     * The source sent with each offline detail request, so the server can tell offline reads apart.
     */
    public String getDetailSource() {
        // A fixed value, the same for every offline detail request.
        return "offline";
    }
}
