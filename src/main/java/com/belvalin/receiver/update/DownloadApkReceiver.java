/*
 * Starts an ApkDownloadTask for the app in the intent, and on success saves the file path and the
 * app's version code in AppUpdater.
 */
package com.belvalin.receiver.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvalin.beans.AppInfo;
import com.belvalin.update.ApkDownloadTask;
import com.belvalin.utils.AppUpdater;
import com.belvalin.utils.DeviceUtils;

/**
 * Action "com.download.apk", sent from a notification: downloads the APK of the app in the
 * "app_info" extra, with a progress notification, and installs it when done. The downloaded APK is
 * remembered, so the next tap installs it instead.
 */
public class DownloadApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final AppInfo appInfo = intent.getParcelableExtra("app_info");
        if (appInfo != null) {
            DeviceUtils.collapseStatusBar(context);
            // Uses the application context because the download outlasts onReceive, and runs on
            // the thread pool so it does not wait behind other AsyncTasks on the default serial
            // executor.
            new ApkDownloadTask(context.getApplicationContext(), false) {
                @Override
                protected void onResult(String filePath) {
                    // The task's own result handling runs first; only a non-empty path counts as a
                    // finished download.
                    super.onResult(filePath);
                    if (!TextUtils.isEmpty(filePath)) {
                        AppUpdater.getInstance().saveApkPath(filePath);
                        AppUpdater.getInstance().saveVersionCode(appInfo.versionCode);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appInfo);
        }
    }
}
