/*
 * Reads the local-city values from the "cate_store" BaseConfig. All three getters return "" when
 * neither a local put value nor the remote config has the key, and callers use that to mean no
 * city is chosen.
 */
package com.belvalin.config;

/**
 * The user's local city: its name, which is also the name of the local channel, the id of that
 * channel and the location it was picked from. "" while none is chosen.
 */
public class CateStore extends BaseConfig {
    private static final CateStore instance = new CateStore();

    private CateStore() {
        super("cate_store");
    }

    public static CateStore getInstance() {
        return instance;
    }

    public String getLocalCity() {
        return getString("local_city", "");
    }

    public String getSelectedChannelId() {
        return getString("selected_channel_id", "");
    }

    public String getLocation() {
        return getString("location", "");
    }
}
