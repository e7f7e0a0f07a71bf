/*
 * Exposes three boolean flags, "app", "pn" and "em", from BaseConfig JSON "up_config"; each is
 * false when the JSON is absent or the key is missing.
 */
package com.belvalin.config;

public class UpConfig extends BaseConfig {
    private static final UpConfig instance = new UpConfig();

    public UpConfig() {
        super("up_config");
    }

    public static UpConfig getInstance() {
        return instance;
    }

    private boolean getFlag(String key) {
        return configJson != null && configJson.optBoolean(key, false);
    }


    public boolean isAppEnabled() {
        return getFlag("app");
    }


    public boolean isPnEnabled() {
        return getFlag("pn");
    }


    public boolean isEmEnabled() {
        return getFlag("em");
    }

}
