/*
 * Stores device identifiers and remote switches in the "app_settings" BaseConfig. Identifiers such
 * as the advertising id and did are written locally with put*, so they outrank any value under the
 * same key in the remote config. The switch getters default to true, except apk_scan_disabled,
 * which defaults to false.
 */
package com.belvalin.config;

import android.text.TextUtils;

import com.belvalin.AppContext;
import com.belvalin.utils.DidProvider;

/**
 * Device and app settings. The switches come from the remote config saved under "app_settings"
 * and are on unless it turns them off.
 */
public class AppSettings extends BaseConfig {
    private static final AppSettings instance = new AppSettings();

    private AppSettings() {
        super("app_settings");
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public void setAdvertisingId(String advertisingId) {
        putString("advertising_id", advertisingId);
    }

    public String getAdvertisingId() {
        return getString("advertising_id", "");
    }

    public void saveDid(String did) {
        putString("did", did);
    }

    public String getCachedDid() {
        return getString("did", "");
    }

    /**
     * The saved did; on first use it is made by DidProvider and saved.
     */
    public String getDeviceId() {
        String did = getCachedDid();
        // An empty saved did means none has been made yet; if DidProvider also returns empty, a
        // new one is requested on every call.
        if (TextUtils.isEmpty(did)) {
            did = new DidProvider().getDid(AppContext.getContext());
            // Saving the did keeps the id stable across later calls and restarts.
            saveDid(did);
        }
        return did;
    }

    public boolean isPushEnabled() {
        return getBoolean("push_enabled", true);
    }

    public boolean isPushTokenUploadEnabled() {
        return getBoolean("push_token_upload", true);
    }

    public boolean isUpdateCheckEnabled() {
        return getBoolean("update_check", true);
    }

    public boolean isApkScanDisabled() {
        return getBoolean("apk_scan_disabled", false);
    }

    public boolean isOfflineDownloadEnabled() {
        return getBoolean("offline_download", true);
    }

    /**
     * The quick read service runs only while this is on.
     */
    public boolean isQuickReadEnabled() {
        return getBoolean("quick_read_enabled", true);
    }

    /**
     * In the DateUtils.getDateTimeFormat() form; "" until the first fetch.
     */
    public String getLastCategoryFetchTime() {
        // Written by CategoryManager.fetchFromNet after each successful channel fetch.
        return getString("last_category_fetch_time", "");
    }

    /**
     * Path of the avatar the user picked on this device, "" if none.
     */
    public String getAvatarPath() {
        return getString("avatar_path", "");
    }
}
