/*
 * Fixed values for builds whose package name contains "daily" but neither "lite" nor "autumn";
 * tags and channel carry the daily prefix.
 */
package com.belvalin.version;

public class DailyVersionConfig implements VersionConfig{

	@Override
	public String getAppKey() {
		return "YOUR_DAILY_APP_KEY";
	}

	@Override
	public String getGcmTag() {
		return "daily_gcm";
	}

	@Override
	public String getXiaomiTag() {
		return "daily_xiaomi";
	}

	@Override
	public String getChannelName() {
		return "daily";
	}

	@Override
	public String getProjectNumber() {
		return "YOUR_DAILY_PROJECT_NUMBER";
	}

}
