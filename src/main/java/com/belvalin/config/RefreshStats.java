/*
 * Keeps quick-read push bookkeeping in the "refresh_stats" BaseConfig.
 */
package com.belvalin.config;

/**
 * The start time that quick read's daily push counts from, and the hour it last pushed at.
 */
public class RefreshStats extends BaseConfig {
    private static final RefreshStats instance = new RefreshStats();

    private RefreshStats() {
        super("refresh_stats");
    }

    public static RefreshStats getInstance() {
        return instance;
    }

    /**
     * Stored on the first call, in milliseconds.
     */
    public long getInstallTime() {
        long time = getLong("install_time", 0L);
        // 0 means no time is stored yet: the first call stores the current time and every later
        // call returns that same value. It therefore marks the first use of this method rather
        // than the real install moment.
        if (time == 0L) {
            time = System.currentTimeMillis();
            putLong("install_time", time);
        }
        return time;
    }

    public int getLastPushHours() {
        return getInt("last_push_hours", 0);
    }

    public void setLastPushHours(int hours) {
        putInt("last_push_hours", hours);
    }
}
