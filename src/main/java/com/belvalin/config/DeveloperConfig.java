/*
 * Keeps developer-entered URL overrides in BaseConfig storage named "DeveloperConfig", both
 * defaulting to "". PromConfig.getCheckinUrl returns getPromUrl in debug builds whenever it is
 * non-empty.
 */
package com.belvalin.config;

public class DeveloperConfig extends BaseConfig {
    private static final DeveloperConfig instance = new DeveloperConfig();

    private DeveloperConfig() {
        super("DeveloperConfig");
    }

    public static DeveloperConfig getInstance() {
        return instance;
    }

    public void setUrl(String url) {
        putString("url", url);
    }

    public String getUrl() {
        return getString("url", "");
    }

    public void setPromUrl(String url) {
        putString("prom_url", url);
    }

    public String getPromUrl() {
        return getString("prom_url", "");
    }

}
