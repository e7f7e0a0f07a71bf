/*
 * Reads a refresh interval in minutes from the "home.badge.config" config and stores the last home
 * refresh time, so callers can tell how long remains before the home badge is due.
 */
package com.belvalin.mvp.ui.main.home;

import com.belvalin.config.BaseConfig;

public class HomeBadgeConfig extends BaseConfig {
    private static final HomeBadgeConfig INSTANCE = new HomeBadgeConfig();

    private HomeBadgeConfig() {
        super("home.badge.config");
    }

    public static HomeBadgeConfig getInstance() {
        return INSTANCE;
    }

    private int getInterval() {
        // Missing config gives -1 and a missing key gives 0; either one leaves the badge disabled.
        return configJson != null ? configJson.optInt("interval") : -1;
    }

    private long getLastRefreshTime() {
        return getLong("home_last_refresh", 0);
    }

    public boolean isEnabled() {
        return getInterval() > 0;
    }

    public void markRefreshed() {
        if (isEnabled()) {
            putLong("home_last_refresh", System.currentTimeMillis());
        }
    }

    public long getRemainingMillis() {
        // Minutes become milliseconds, minus the time since the last refresh: interval 30 with a
        // refresh 10 minutes ago gives 1,200,000. A negative result means overdue.
        long interval = getInterval();
        interval *= 60 * 1000;
        long passed = System.currentTimeMillis() - getLastRefreshTime();
        return interval - passed;
    }
}
