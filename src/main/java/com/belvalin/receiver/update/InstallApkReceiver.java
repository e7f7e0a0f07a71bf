/*
 * Checks that the intent's app has a downloaded APK in AppUpdater, then closes the shade and
 * installs it.
 */
package com.belvalin.receiver.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.beans.AppInfo;
import com.belvalin.utils.AppUpdater;
import com.belvalin.utils.DeviceUtils;

/**
 * Action "com.install.apk", sent from a notification: installs the downloaded APK of the app in
 * the "app_info" extra. The notification shade is closed so the installer is seen.
 */
public class InstallApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppInfo appInfo = intent.getParcelableExtra("app_info");
        // If either check fails nothing happens, not even closing the shade; installApk takes no
        // argument, so it installs the APK that AppUpdater saved.
        if (appInfo != null && AppUpdater.getInstance().isApkDownloaded(appInfo)) {
            DeviceUtils.collapseStatusBar(context);
            AppUpdater.getInstance().installApk();
        }
    }
}
