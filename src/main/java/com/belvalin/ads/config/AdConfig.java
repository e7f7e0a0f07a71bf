/*
 * Reads the ad SDK's settings through BaseConfig from the saved config "ad_sdk_config", held in
 * one eagerly made singleton.
 */
package com.belvalin.ads.config;

import android.content.Context;

import com.belvalin.config.BaseConfig;
import com.belvalin.host.config.HostConfig;

/**
 * The ad SDK's settings, from the config saved under "ad_sdk_config": where ad requests go.
 */
public final class AdConfig extends BaseConfig {
    private static final AdConfig instance = new AdConfig();

    private AdConfig() {
        super("ad_sdk_config");
    }

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Reads the saved config again.
     */
    public void load(Context context) {
        // The context is not used; BaseConfig's own load does the reading.
        load();
    }

    /**
     * The config's "server" URL, else the "ads" path of the news server that HostConfig points at
     * now.
     */
    public String getRequestUrl() {
        // The fallback is rebuilt on every call, so it follows HostConfig.urlV1 when that changes.
        return getString("server", HostConfig.urlV1 + "ads");
    }
}
