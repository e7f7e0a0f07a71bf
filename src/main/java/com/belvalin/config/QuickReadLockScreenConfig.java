/*
 * Stores the quick-read and lock-screen on/off settings in the "qr_ls-config" preferences. The
 * apply methods take an incoming value only while the matching modified flag is unset and
 * AccountManager allows the feature. The mark methods set that flag permanently; after that, only
 * the direct setters change the setting.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppContext;
import com.belvalin.quickread.QuickReadNotifier;

public class QuickReadLockScreenConfig {
    private static QuickReadLockScreenConfig instance = new QuickReadLockScreenConfig();

    private QuickReadLockScreenConfig() {
    }


    public static QuickReadLockScreenConfig getInstance() {
        return instance;
    }

    public void applyQuickReadSetting(boolean value) {
        // Once markQuickReadModified has run, incoming values are ignored for good.
        if (getPrefs().getBoolean("modify_quick_read", false)) {
            return;
        }
        if (AccountManager.getInstance().isQuickReadAllowed()) {
            setShowQuickRead(value);
            // Turning quick read off also stops its service; turning it on does not start the
            // service here.
            if (!value) {
                QuickReadNotifier.getInstance().stopQuickReadService();
            }
        }
    }

    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("qr_ls-config", Context.MODE_PRIVATE);
    }

    public void applyLockScreenSetting(boolean value) {
        if (getPrefs().getBoolean("modify_lock_screen", false)) {
            return;
        } else if (AccountManager.getInstance().isLockScreenAllowed()) {
            setShowLockScreen(value);
        }
    }

    public void markQuickReadModified() {
        // commit() writes synchronously, so the flag is on disk before the caller continues.
        getPrefs().edit().putBoolean("modify_quick_read", true).commit();
    }

    public void setShowQuickRead(boolean value) {
        getPrefs().edit().putBoolean("show_quick_read", value).apply();
    }

    public void markLockScreenModified() {
        getPrefs().edit().putBoolean("modify_lock_screen", true).commit();
    }

    public void setShowLockScreen(boolean value) {
        getPrefs().edit().putBoolean("show_lock_screen", value).apply();
    }

    public boolean isShowQuickRead() {
        return getPrefs().getBoolean("show_quick_read", false);
    }

    public boolean isShowLockScreen() {
        return getPrefs().getBoolean("show_lock_screen", false);
    }


}
