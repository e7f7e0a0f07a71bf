/*
 * Singleton holding the splash ad settings, built with the config name "splash_ad_config". Each
 * getter reads one key of configJson and falls back to a fixed default when the JSON is absent or
 * lacks the key.
 */
package com.belvalin.mvp.ui.splash.ads;

import com.belvalin.config.BaseConfig;

public class SplashAdConfig extends BaseConfig {


    private static final SplashAdConfig instance = new SplashAdConfig();

    private SplashAdConfig() {
        super("splash_ad_config");
    }

    public static SplashAdConfig getInstance() {
        return instance;
    }

    public int getStyle() {
        if (configJson != null) {
            // Read as a long and narrowed to int, so values outside int range wrap.
            return (int) configJson.optLong("style", 1);
        }

        return 1;
    }

    public boolean isStyleOne() {
        // False when no config is loaded, even though getStyle then returns its default of 1.
        return configJson != null && getStyle() == 1;
    }

    public int getWaitMs() {
        if (configJson != null) {
            return (int) configJson.optLong("wait_ms", 300);
        }
        return 300;
    }

    /**
     * Seconds; this value becomes the starting countdown of the splash ad.
     */
    public int getShowTimeSeconds() {
        if (configJson != null) {
            return (int) configJson.optLong("show_time", 3);
        }
        return 3;
    }

    public String getType() {
        if (configJson != null) {
            return configJson.optString("type", "");
        }
        return "";
    }

    public String getBackground() {
        if (configJson != null) {
            return configJson.optString("bg", "");
        }
        return "";
    }

    public String getImage() {
        if (configJson != null) {
            return configJson.optString("image", "");
        }
        return "";
    }
}
