/*
 * Stores per-channel facts in the "channel_prefs" preferences by prefixing each key with the
 * channel name. forChannel returns a light Channel view bound to one name, and its setters write
 * through the outer instance's preferences.
 */
package com.belvalin.utils;

import android.content.SharedPreferences;

import com.belvalin.AppContext;

/**
 * Facts about the app's distribution channels (e.g. "xiaomi"), kept across starts: one set of
 * values for each channel.
 */
public class ChannelPrefs {

    private static final ChannelPrefs instance = new ChannelPrefs();

    public static ChannelPrefs getInstance() {
        return instance;
    }

    public Channel forChannel(String channel) {
        // Creates a new view on every call; views for the same name write the same keys.
        return new Channel(channel);
    }

    private SharedPreferences getPrefs() {
        return PrefUtils.getPreferences(AppContext.getContext(), "channel_prefs");
    }

    /**
     * The values of one channel, stored under keys that start with its name.
     */
    public class Channel {
        /**
         * The prefix of every key this view writes, e.g. "xiaomi" gives the key
         * "xiaomi_preinstalled".
         */
        private final String name;

        Channel(String name) {
            this.name = name;
        }

        /**
         * Whether the device came with the app installed through this channel.
         */
        public void setPreinstalled(boolean preinstalled) {
            getPrefs().edit().putBoolean(name + "_preinstalled", preinstalled).apply();
        }
    }
}
