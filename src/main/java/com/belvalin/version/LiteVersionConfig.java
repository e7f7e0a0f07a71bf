/*
 * Fixed values for builds whose package name contains "lite", which AppVersionManager tests first;
 * tags and channel carry the lite prefix.
 */
package com.belvalin.version;

public class LiteVersionConfig implements VersionConfig{

	@Override
	public String getAppKey() {
		return "YOUR_LITE_APP_KEY";
	}

	@Override
	public String getGcmTag() {
		return "lite_gcm";
	}

	@Override
	public String getXiaomiTag() {
		return "lite_xiaomi";
	}

	@Override
	public String getChannelName() {
		return "lite";
	}

	@Override
	public String getProjectNumber() {
		return "YOUR_LITE_PROJECT_NUMBER";
	}

}
