/*
 * Presenter that asks the server for the latest version and drives the update, by in-app APK
 * download or by opening the store. checkHasNewAppVersion either starts a silent update or passes
 * the newer AppInfo to the view; updateApplication then chooses download or store. Downloads go
 * through an ApkDownloadTask whose onResult calls onDownloadFinished, and failed auto-update
 * downloads are retried up to three times, ten seconds apart. isDownloading and retryCount are
 * static, so all presenter instances share one download at a time.
 */
package com.belvalin.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.beans.AppInfo;
import com.belvalin.callback.ResultCallback;
import com.belvalin.config.AccountManager;
import com.belvalin.config.AppSettings;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.UpdateService;
import com.belvalin.utils.AppUpdater;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.Logger;
import com.belvalin.utils.store.StoreLauncher;

public class UpdatePresenter extends BasePresenter<UpdateView> {

	public static final int RETRY_CODE = 0;

	public static final int RETRY_DELAY_MILLIS = 10 * 1000;

	static UpdateService updateService = ApiProvider.getUpdateService();

	private static boolean isDownloading = false;

	boolean autoUpdate = false;

	static int retryCount = 0;

	public UpdatePresenter() {
	};

	public UpdatePresenter(boolean isAutoUpdate) {
		autoUpdate = isAutoUpdate;
	};

	/**
	 * Runs on the main looper, so a retry re-enters startApkDownload on the main thread with the
	 * AppInfo carried in the message bundle.
	 */
	private Handler retryHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == RETRY_CODE) {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					AppInfo appInfo = bundle.getParcelable("app_info");
					if (appInfo != null) {
						retryCount++;
						Logger.log("静默下载", "下载失败重试" + System.currentTimeMillis());
						startApkDownload(appInfo);
					}
				}
			}
		};
	};

	private void resetDownloadState() {
		retryCount = 0;
		isDownloading = false;
		AppUpdater.getInstance().setSilentDownloading(false);
	}

	/**
	 * 下载完成后的逻辑
	 * 
	 */
	private void onDownloadFinished(AppInfo appInfo, String apkFilePath) {
		// Cleared first so a scheduled retry is not blocked by the startApkDownload guard.
		isDownloading = false;
		if (TextUtils.isEmpty(apkFilePath)) {
			// >>>>> 下载失败尝试重新下载
			if (autoUpdate) {
				// Without autoUpdate there is no retry and retryCount is left as is;
				// ApkDownloadTask has already shown the failure.
				scheduleRetry(appInfo);
			}
		} else {
			Logger.log("静默下载", "下载完成弹出框");

			AppUpdater.getInstance().saveApkPath(apkFilePath);
			AppUpdater.getInstance().saveVersionCode(appInfo.versionCode);
			if (autoUpdate) {
				AppUpdater.getInstance().showInstallDialog(apkFilePath, appInfo);
			}

			resetDownloadState();
		}
	}

	/**
	 * 安排重试
	 * 
	 * @param appInfo
	 */
	private void scheduleRetry(AppInfo appInfo) {
		// 重复三次，要是三次以后还没下载成功，那还是恢复三个状态
		if (retryCount < 3) {
			// retryCount is raised by the handler when a retry fires, so values 0, 1 and 2 queue
			// retries and a failure after the third retry finds 3 and resets.
			Message msg = new Message();
			msg.what = RETRY_CODE;
			Bundle bundle = new Bundle();
			bundle.putParcelable("app_info", appInfo);
			msg.setData(bundle);
			retryHandler.sendMessageDelayed(msg, RETRY_DELAY_MILLIS);// 10秒以后重试连接

		} else {

			// 恢复状态
			Logger.log("静默下载", "下载失败超出重试次数还原");
			resetDownloadState();
		}
	}

	/**
	 * 比较是否是新版本
	 * 
	 * @param context
	 * @param appInfo
	 */
	public static boolean isNewVersion(Context context, AppInfo appInfo) {
		String versionName = DeviceUtils.getVersionName(context);
		// The installed versionCode must be a numeric string, otherwise parseInt throws.
		int versionCode = Integer.parseInt(DeviceUtils.getVersionCode(context));
		// Either test alone marks an update: server 1.9.0 with code 200 against installed 1.10.0
		// with code 150 is new by code though older by name.
		return (compareVersionNames(appInfo.versionName, versionName) > 0) || (appInfo.versionCode > versionCode);
	}

	/**
	 * Compares version names part by part as numbers (the leading digits of each part), so 1.10.0
	 * is above 1.9.0; a missing part counts as 0.
	 */
	private static int compareVersionNames(String first, String second) {
		String[] a = first.split("\\."), b = second.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// The "0" prefix makes a part without leading digits count as 0: "3-beta" gives 3,
			// "rc1" gives 0.
			int diff = Integer.compare(i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D.*", "")) : 0,
					i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D.*", "")) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	protected void onUpdateStarted(AppInfo appInfo, String action) {

	}

	protected boolean isInAppUpdatable(AppInfo appInfo) {
		return AppUpdater.getInstance().isApkUpdate(appInfo);
	}

	protected void startApkDownload(AppInfo appInfo) {
		if (!isDownloading) {
			Logger.log("静默下载", "开始下载");

			// autoUpdate is passed as quiet, so automatic downloads show no notification and leave
			// success and failure to onDownloadFinished.
			ApkDownloadTask apkDownloadTask = new ApkDownloadTask(getContext(), autoUpdate) {
				@Override
				protected void onResult(String filePath) {
					super.onResult(filePath);
					onDownloadFinished(appInfo, filePath);
				}
			};

			// The thread pool lets the download run beside other AsyncTasks instead of queuing
			// behind them.
			apkDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appInfo);
			AppUpdater.getInstance().setSilentDownloading(autoUpdate);

			// Calls while this is set are ignored, with no callback.
			isDownloading = true;
		}
	}

	/**
	 * 刷新是否有更新版本
	 */
	public void checkHasNewAppVersion() {

		if (AppSettings.getInstance().isUpdateCheckEnabled() && !AccountManager.getInstance().isUpdateIgnored()) {
			updateService.checkLatestVersion(new ResultCallback<AppInfo>() {
				@Override
				public void onComplete(RequestContext requestContext, AppInfo result) {
					// A result that arrives after the view is gone is dropped.
					if (result != null && getView() != null && isNewVersion(getContext(), result)) {

						AnalyticsEvents.logUpdateReceived(result.versionName, "popup");

						// 静默更新，不主动弹框
						if (AppUpdater.getInstance().isSilentUpdate(result)) {
							AppUpdater.getInstance().startSilentUpdate(result);
						} else {
							getView().onAppInfo(result);
						}
					}
				}
			});
		}
	}

	/**
	 * 全新版本升级
	 * 
	 * @param appInfo
	 */
	public void updateApplication(AppInfo appInfo) {
		// The action label passed to onUpdateStarted is "apk" for in-app download and "googleplay"
		// otherwise.
		String action = "googleplay";
		if (isInAppUpdatable(appInfo)) {
			action = "apk";
			startApkDownload(appInfo);
		} else {
			StoreLauncher.openStore(getContext(), appInfo.storeUrl);
			DeviceUtils.collapseStatusBar(getContext());
		}

		onUpdateStarted(appInfo, action);
	}
}
