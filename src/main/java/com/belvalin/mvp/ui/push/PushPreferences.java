/*
 * Each getter and setter opens the "push.pref" file through AppContext on every call. Writes use
 * apply, so the new value reads back at once while the disk write happens later. Tokens default to
 * an empty string and times to 0.
 */
package com.belvalin.mvp.ui.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppContext;

/**
 * The push state kept in "push.pref": the token of each channel (gcm, mi) with the time it was
 * saved, and whether the last unbind of the token from the server went through.
 */
public class PushPreferences {

    private static final PushPreferences instance = new PushPreferences();

    private PushPreferences() {
    }

    public static PushPreferences getInstance() {
        return instance;
    }

    /**
     * Not cached here; Android keeps one SharedPreferences per file name, so repeated calls are
     * cheap.
     */
    private SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("push.pref", Context.MODE_PRIVATE);
    }

    /**
     * True until an unbind is started, so with no unbind ever made there is nothing to finish.
     */
    public boolean isUnbindDone() {
        return getPrefs().getBoolean("unbind_done", true);
    }

    public void setUnbindDone(boolean done) {
        getPrefs().edit().putBoolean("unbind_done", done).apply();
    }

    public void saveGcmToken(String token) {
        getPrefs().edit().putString("gcm_token", token).apply();
    }

    public String getGcmToken() {
        return getPrefs().getString("gcm_token", "");
    }

    public void saveGcmTokenTime() {
        // Token and time are separate saves; the time comes from the clock at this call, not from
        // when the token arrived.
        getPrefs().edit().putLong("gcm_token_time", System.currentTimeMillis()).apply();
    }

    /**
     * 0 when no token was saved.
     */
    public long getGcmTokenTime() {
        return getPrefs().getLong("gcm_token_time", 0);
    }

    public void saveMiToken(String token) {
        getPrefs().edit().putString("mi_token", token).apply();
    }

    public String getMiToken() {
        return getPrefs().getString("mi_token", "");
    }

    public void saveMiTokenTime() {
        getPrefs().edit().putLong("mi_token_time", System.currentTimeMillis()).apply();
    }

    /**
     * 0 when no mi token time was saved.
     */
    public long getMiTokenTime() {
        return getPrefs().getLong("mi_token_time", 0);
    }
}
