/*
 * Downloads the APK described by an AppInfo into the download cache directory, returning its
 * absolute path, or an empty string on any failure. onPreExecute builds a progress notification,
 * downloadApk streams the body in the background and updates that notification, and onPostExecute
 * passes the path to onResult, which subclasses extend. With quiet set, the notification fields
 * are never created and no progress, toast, install or failure handling happens in this class.
 */
package com.belvalin.update;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvalin.beans.AppInfo;
import com.belvalin.push.PushHelper;
import com.belvalin.res.R;
import com.belvalin.utils.AppUpdater;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.Logger;
import com.belvalin.utils.StreamUtils;
import com.belvalin.utils.file.CacheDirUtils;
import com.belvalin.utils.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<AppInfo, Object, String> {

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private Context context;

	/**
	 * 不显示进度条
	 */
	private boolean quiet;

	public ApkDownloadTask(Context context, boolean quiet) {
		this.context = context;
		this.quiet = quiet;
	}

	/**
	 * Deletes the whole download directory first, so only the newest APK is kept; e.g. versionName
	 * 2.3.0 and versionCode 230 give belvalin_2.3.0_230.apk.
	 */
	private File prepareApkFile(final AppInfo appInfo) {
		File dir = CacheDirUtils.getDownloadDir(context);
		Logger.debug("", "### 清空 旧 apk ");
		// 清空 旧 apk
		if (dir.exists()) {
			CacheDirUtils.deleteDir(dir);
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}

		return new File(dir, "belvalin_" + appInfo.versionName + "_" + appInfo.versionCode + ".apk");
	}

	private void showDownloadComplete() {
		notificationBuilder.setContentText(context.getString(R.string.apk_download_complete))
				.setProgress(0, 0, false);
		// Uses the same id as updateProgress, so this removes the task's progress notification.
		notificationManager.cancel(this.hashCode());
	}

	private void updateProgress(int progress) {
		Logger.debug("", "### 下载apk的进度 : " + progress);
		notificationBuilder.setProgress(100, progress, false);
		notificationBuilder.setWhen(System.currentTimeMillis());
		// The task's hashCode is the notification id, so each task updates one notification in
		// place.
		notificationManager.notify(this.hashCode(), notificationBuilder.build());

		if (progress >= 100) {
			DeviceUtils.collapseStatusBar(context);
		}
	}

	protected String downloadApk(AppInfo... appInfos) {
		AppInfo appInfo = appInfos[0];
		InputStream input = null;
		FileOutputStream output = null;
		try {
			URL url = new URL(appInfo.downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Connect timeout 15 s, read timeout 45 s; a timeout surfaces as an IOException and
			// yields the empty result.
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(45 * 1000);
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();
			// A positive server length replaces the advertised fileSize used for the percentage;
			// -1 keeps the advertised value.
			if (fileLength > 0 && appInfo.fileSize != fileLength) {
				appInfo.fileSize = fileLength;
			}

			File destFile = prepareApkFile(appInfo);
			File downloadDir = CacheDirUtils.getDownloadDir(context).getCanonicalFile();
			// The file name contains the server's versionName; if path parts in it move the file
			// outside the download directory, the download is refused.
			if (!downloadDir.equals(destFile.getCanonicalFile().getParentFile())) {
				return "";
			}
			output = new FileOutputStream(destFile);
			input = connection.getInputStream();

			byte data[] = new byte[2048];
			long total = 0;
			int lastProgress = 0;
			int progress = 0;
			int count = 0;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
				total += count;
				// publishing the progress....
				progress = (int) ((total * 1.0f / appInfo.fileSize) * 100);
				Logger.debug("", "### download progress: " + progress);
				// lastProgress holds the previous chunk's value, so after the first percent the
				// notification is refreshed only when the whole percent ticks up: chunks at 49,
				// 49, 50 update once, at 50.
				if (!quiet && (lastProgress == 0 || progress - lastProgress >= 1)) {
					this.updateProgress(progress);
				}
				lastProgress = progress;
			}

			return destFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", "Update error!");
		} finally {
			// Both streams are closed on success, early return and error alike.
			StreamUtils.closeQuietly(output);
			StreamUtils.closeQuietly(input);
		}
		return "";
	}

	/**
	 * Failure clears the silent-download flag and shows a toast; success marks the notification
	 * complete and hands the file to the installer.
	 */
	protected void onResult(String filePath) {
		if (!quiet) {
			if (!TextUtils.isEmpty(filePath)) {
				showDownloadComplete();
				AppUpdater.getInstance().installApk(filePath);
			} else {
				AppUpdater.getInstance().setSilentDownloading(false);
				ToastUtils.show(context, R.string.update_failed);
			}
		}
	}

	@Override
	protected String doInBackground(AppInfo... params) {
		return downloadApk(params);
	}

	@Override
	protected void onPostExecute(String filePath) {
		onResult(filePath);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() {
		if (!quiet) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setContentTitle(context.getString(R.string.apk_downloading))
					.setContentText(context.getString(R.string.downlown_in_progress))
					.setWhen(System.currentTimeMillis()).setSmallIcon(PushHelper.getNotificationIcon());

			// Posts the notification at 1% at once, before any bytes arrive.
			updateProgress(1);
			Toast.makeText(context, context.getString(R.string.downloading), Toast.LENGTH_SHORT).show();
		}
	}

}
