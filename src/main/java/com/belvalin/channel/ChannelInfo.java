/*
 * Holds the channel name, read once from AppVersionManager's version config when the class is
 * first used. Because the singleton is built eagerly, later changes to that config are not seen.
 */
package com.belvalin.channel;

import com.belvalin.version.AppVersionManager;

/**
 * The distribution channel this build was published through, as the version config names it.
 */
public class ChannelInfo {
    private static final ChannelInfo instance = new ChannelInfo();

    public final String channel;

    private ChannelInfo() {
        channel = AppVersionManager.getInstance().getVersionConfig().getChannelName();
    }

    public static ChannelInfo getInstance() {
        return instance;
    }
}
