/*
 * Reads four feature switches from the "ab_test_config" BaseConfig. Each getter falls back to
 * false, so a missing config, a missing key or unparseable JSON leaves the feature off. A value
 * written locally under the same key takes precedence over the remote one.
 */
package com.belvalin.config;

/**
 * A/B test switches from the remote config "ab_test_config"; each is off unless the config turns
 * it on.
 */
public class AbTestManager extends BaseConfig {
    private static final AbTestManager instance = new AbTestManager();

    private AbTestManager() {
        super("ab_test_config");
    }

    public static AbTestManager getInstance() {
        return instance;
    }

    /**
     * One-image and multi-image rows are shown as big-image rows (types 42 and 41).
     */
    public boolean isBigImageEnabled() {
        return getBoolean("big_image", false);
    }

    /**
     * Multi-image rows are taller and show up to 5 images.
     */
    public boolean isLargeImageMode() {
        return getBoolean("large_image", false);
    }

    /**
     * Channels are listed in a right-hand drawer instead of the tab bar.
     */
    public boolean isDrawerMode() {
        return getBoolean("drawer", false);
    }

    public boolean isIconCacheClearEnabled() {
        return getBoolean("icon_cache_clear", false);
    }
}
