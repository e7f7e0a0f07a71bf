/*
 * Fixed values for builds whose package name contains "cnn" but none of "lite", "autumn" or
 * "daily"; tags and channel carry the cnn prefix.
 */
package com.belvalin.version;

public class CnnVersionConfig implements VersionConfig{

	@Override
	public String getAppKey() {
		return "YOUR_CNN_APP_KEY";
	}

	@Override
	public String getGcmTag() {
		return "cnn_gcm";
	}

	@Override
	public String getXiaomiTag() {
		return "cnn_xiaomi";
	}

	@Override
	public String getChannelName() {
		return "cnn";
	}

	@Override
	public String getProjectNumber() {
		return "YOUR_CNN_PROJECT_NUMBER";
	}

}
