/*
 * Manages the app's self-update apk through the "app_updater" preferences, which hold the
 * downloaded apk's path and version code, the pending silent download's AppInfo as JSON, and a
 * flag that is set while that download runs. startSilentUpdate saves the AppInfo and hands the
 * download to an UpdatePresenter. At a later start, resumeDownloads rebuilds that AppInfo from
 * preferences if the flag is still set. isApkDownloaded compares the saved version code and file
 * with an offer, and installApk opens the saved or given file with the package installer.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.belvalin.AppContext;
import com.belvalin.beans.AppInfo;
import com.belvalin.dialog.PopupDialog;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.R;
import com.belvalin.update.UpdatePresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The app's own update apk: where the downloaded apk is and which version it is (kept in the
 * "app_updater" preferences), its installation, and the silent update: on wifi a version that the
 * server offers as an apk is downloaded without a prompt, and the user is asked to install it once
 * it is there.
 */
public class AppUpdater {
    /**
     * An eagerly created singleton with no fields; all its state lives in preferences.
     */
    private static final AppUpdater instance = new AppUpdater();

    private AppUpdater() {
    }

    public static AppUpdater getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs() {
        return PrefUtils.getPreferences(AppContext.getContext(), "app_updater");
    }

    public void saveApkPath(String apkFilePath) {
        getPrefs().edit().putString("apk_path", apkFilePath).apply();
    }

    public void saveVersionCode(int versionCode) {
        getPrefs().edit().putInt("version_code", versionCode).apply();
    }

    /**
     * Set while a silent download runs; still set at the next start when the app was closed during
     * one.
     */
    public void setSilentDownloading(boolean downloading) {
        getPrefs().edit().putBoolean("silent_downloading", downloading).apply();
    }

    /**
     * True when the apk of appInfo's version has been downloaded and the file is still there.
     */
    public boolean isApkDownloaded(AppInfo appInfo) {
        String apkFilePath = getPrefs().getString("apk_path", "");
        // All four conditions must hold. For example, a saved code of 41 against an offered 42
        // gives false even when the file exists, and a saved path whose file was deleted also
        // gives false; -1 is the default when no code was saved.
        return appInfo != null && getPrefs().getInt("version_code", -1) == appInfo.versionCode
                && !TextUtils.isEmpty(apkFilePath) && new File(apkFilePath).exists();
    }

    /**
     * True when the server offers the version as an apk to download; otherwise it is only on the
     * store.
     */
    public boolean isApkUpdate(AppInfo appInfo) {
        return !TextUtils.isEmpty(appInfo.downloadUrl);
    }

    public boolean isSilentUpdate(AppInfo appInfo) {
        // Needs both an apk offer and a wifi connection, so a store-only offer is never silent.
        return isApkUpdate(appInfo) && DeviceUtils.isWifi(AppContext.getContext());
    }

    /**
     * Downloads the apk quietly; UpdatePresenter saves it and calls showInstallDialog when it is
     * there.
     */
    public void startSilentUpdate(AppInfo appInfo) {
        // Saved before the download starts, so resumeDownloads can rebuild the same AppInfo if the
        // app closes mid-download.
        getPrefs().edit().putString("silent_app_info", toJson(appInfo).toString()).apply();
        UpdatePresenter presenter = new UpdatePresenter(true);
        presenter.attach(AppContext.getContext(), null);
        presenter.updateApplication(appInfo);
    }

    /**
     * Starts again a silent download that an earlier run of the app did not finish.
     */
    public void resumeDownloads() {
        String json = getPrefs().getString("silent_app_info", "");
        // Needs both the set flag and saved JSON; either one alone starts nothing.
        if (getPrefs().getBoolean("silent_downloading", false) && !TextUtils.isEmpty(json)) {
            try {
                // The rebuilt AppInfo goes through startSilentUpdate again, which saves the same
                // JSON once more.
                startSilentUpdate(fromJson(new JSONObject(json)));
            } catch (JSONException e) {
                // Unparsable JSON is only logged; nothing resumes and the saved entries stay as
                // they were.
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks on the main screen whether to install the downloaded apk. Without a main screen nothing
     * is shown; the update prompt offers the apk the next time.
     */
    public void showInstallDialog(final String apkFilePath, AppInfo appInfo) {
        // Only an active main screen hosts the dialog; the application context is not used for it.
        Context context = MainActivity.getActiveContext();
        if (context != null) {
            PopupDialog dialog = new PopupDialog(context);
            // A present name gets a trailing space before the tip, e.g. "News" gives "News "
            // followed by the tip; a missing name adds nothing.
            String appName = TextUtils.isEmpty(appInfo.appName) ? "" : appInfo.appName + " ";
            dialog.setMessage(appName + context.getString(R.string.apk_downloaded_tip));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Installs the path captured when the dialog was built, not whatever path is
                    // saved at click time.
                    installApk(apkFilePath);
                }
            }).show();
        }
    }

    public void installApk() {
        installApk(getPrefs().getString("apk_path", ""));
    }

    public void installApk(String apkFilePath) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from FileShareUtils, which also receives the intent; the MIME type is the
        // standard Android package archive type that the package installer handles.
        intent.setDataAndType(FileShareUtils.getShareUri(context, new File(apkFilePath), intent),
                "application/vnd.android.package-archive");
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The keys here must match fromJson's keys exactly, or a resumed download rebuilds an AppInfo
     * with default fields.
     */
    private static JSONObject toJson(AppInfo appInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("app_name", appInfo.appName);
            json.put("package_name", appInfo.packageName);
            json.put("version_name", appInfo.versionName);
            json.put("version_code", appInfo.versionCode);
            json.put("download_url", appInfo.downloadUrl);
            json.put("store_url", appInfo.storeUrl);
            json.put("file_size", appInfo.fileSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The opt getters never throw: a missing key gives an empty string for text and 0 for numbers,
     * e.g. JSON without file_size yields a fileSize of 0.
     */
    private static AppInfo fromJson(JSONObject json) {
        AppInfo appInfo = new AppInfo();
        appInfo.appName = json.optString("app_name");
        appInfo.packageName = json.optString("package_name");
        appInfo.versionName = json.optString("version_name");
        appInfo.versionCode = json.optInt("version_code");
        appInfo.downloadUrl = json.optString("download_url");
        appInfo.storeUrl = json.optString("store_url");
        appInfo.fileSize = json.optInt("file_size");
        return appInfo;
    }
}
