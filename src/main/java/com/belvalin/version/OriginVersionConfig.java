/*
 * Fallback values used when the package name matches no other build; unlike the others, its tags
 * have no prefix while the channel is "origin".
 */
package com.belvalin.version;

public class OriginVersionConfig implements VersionConfig{

	@Override
	public String getAppKey() {
		return "YOUR_ORIGIN_APP_KEY";
	}

	@Override
	public String getGcmTag() {
		return "gcm";
	}

	@Override
	public String getXiaomiTag() {
		return "xiaomi";
	}

	@Override
	public String getChannelName() {
		return "origin";
	}

	@Override
	public String getProjectNumber() {
		return "YOUR_ORIGIN_PROJECT_NUMBER";
	}

}
