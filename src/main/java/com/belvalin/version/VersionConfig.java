/*
 * Per-build strings, one implementation per build, chosen by AppVersionManager.
 */
package com.belvalin.version;

public interface VersionConfig {
	
	public String getAppKey();
	
	public String getGcmTag();
	
	public String getXiaomiTag();
	
	public String getChannelName();
	
	public String getProjectNumber();

}
