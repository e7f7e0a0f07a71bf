/*
 * Fixed values for builds whose package name contains "autumn", which AppVersionManager checks
 * only after "lite" fails; the tags and channel carry the autumn prefix.
 */
package com.belvalin.version;

public class AutumnVersionConfig implements VersionConfig{

	@Override
	public String getAppKey() {
		return "YOUR_AUTUMN_APP_KEY";
	}

	@Override
	public String getGcmTag() {
		return "autumn_gcm";
	}

	@Override
	public String getXiaomiTag() {
		return "autumn_xiaomi";
	}

	@Override
	public String getChannelName() {
		return "autumn";
	}

	@Override
	public String getProjectNumber() {
		return "YOUR_AUTUMN_PROJECT_NUMBER";
	}

}
