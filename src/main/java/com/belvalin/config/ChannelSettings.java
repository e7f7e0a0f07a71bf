/*
 * Serves channel-related switches from the "channel_settings" BaseConfig and records a local
 * category_changed flag. Both switches default to false. setCategoryChanged writes a local value,
 * which from then on takes precedence over any remote value under that key.
 */
package com.belvalin.config;

/**
 * Channel switches from the remote config "channel_settings", off unless it turns them on, and
 * whether the categories changed.
 */
public class ChannelSettings extends BaseConfig {
    private static final ChannelSettings instance = new ChannelSettings();

    private ChannelSettings() {
        super("channel_settings");
    }

    public static ChannelSettings getInstance() {
        return instance;
    }

    /**
     * 频道手动定制是否生效: the channels the user chose are fetched from the server.
     */
    public boolean isCustomChannelEnabled() {
        return getBoolean("custom_channel", false);
    }

    /**
     * The chosen channels are checked against the latest categories before fetching them.
     */
    public boolean isCategoryCheckNeeded() {
        return getBoolean("category_check", false);
    }

    public void setCategoryChanged(boolean changed) {
        putBoolean("category_changed", changed);
    }
}
