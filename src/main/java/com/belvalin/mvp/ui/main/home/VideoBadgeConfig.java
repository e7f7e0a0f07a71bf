/*
 * Decides whether the video badge shows, using an enable flag and an interval in hours from
 * "video.badge.config" together with the stored time of the last badge click.
 */
package com.belvalin.mvp.ui.main.home;

import com.belvalin.config.BaseConfig;

public class VideoBadgeConfig extends BaseConfig {
    private static final VideoBadgeConfig INSTANCE = new VideoBadgeConfig();

    private VideoBadgeConfig() {
        super("video.badge.config");
    }

    public static VideoBadgeConfig getInstance() {
        return INSTANCE;
    }

    private boolean isEnabled() {
        return configJson != null && configJson.optBoolean("enable");
    }

    private int getInterval() {
        return configJson != null ? configJson.optInt("interval") : -1;
    }

    private long getLastClickTime() {
        return getLong("video_badge_last_click", 0);
    }

    public void markClicked() {
        if (isEnabled()) {
            putLong("video_badge_last_click", System.currentTimeMillis());
        }
    }

    /**
     * Whole hours since the last click must exceed the interval. With interval 24, 24.5 hours
     * gives 24 > 24, which is false, so 25 full hours are needed. With no click stored, the time
     * counts from zero and the badge shows. A clock set back gives passed ≤ 0 and hides it.
     */
    public boolean shouldShowBadge() {
        if (isEnabled()) {
            long interval = getInterval();
            if (interval < 0) {
                return false;
            }

            long passed = System.currentTimeMillis() - getLastClickTime();
            if (passed > 0) {
                return (passed / (60 * 60 * 1000)) > interval;
            }
        }

        return false;
    }
}
