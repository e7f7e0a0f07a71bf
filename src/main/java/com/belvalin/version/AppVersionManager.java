/*
 * Singleton that picks the build's VersionConfig from substrings of the package name on the first
 * getVersionConfig call and keeps it for later calls. The tests run in order and the first match
 * wins, so a package containing both "lite" and "daily" gets LiteVersionConfig; with no match
 * OriginVersionConfig is used.
 */
package com.belvalin.version;

import android.content.Context;

import com.belvalin.AppContext;
import com.belvalin.utils.Logger;

public final class AppVersionManager {

	private static AppVersionManager instance = new AppVersionManager();

	private VersionConfig versionConfig = null;

	private Context appContext;

	public static String currentVersion = "";

	AppVersionManager() {
	}

	public static AppVersionManager getInstance() {
		return instance;
	}

	private void initVersionConfig() {

		if (versionConfig == null) {

			if (appContext == null) {
				// Falls back to the application context when none was set.
				appContext = AppContext.getContext();
			}

			String packageName = appContext.getPackageName();
			Logger.debug("", "### AppVersionManager package : " + packageName);
			if (packageName.contains("lite")) {
				versionConfig = new LiteVersionConfig();
			} else if (packageName.contains("autumn")) {
				versionConfig = new AutumnVersionConfig();
			} else if (packageName.contains("daily")) {
				versionConfig = new DailyVersionConfig();
			} else if (packageName.contains("cnn")){
				versionConfig = new CnnVersionConfig();
			} else {
				versionConfig = new OriginVersionConfig();
			}
		}
	}

	public VersionConfig getVersionConfig() {
		initVersionConfig();
		return versionConfig;
	}

}
