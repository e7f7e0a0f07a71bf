/*
 * Holds a channel type together with a list of ChannelItem.
 */
package com.belvalin.model;

import com.belvalin.beans.ChannelItem;

import java.util.List;

public class ChannelList {
    public int type;
    public List<ChannelItem> channels = null;

    /**
     * withType sets only type; channels stays null until a caller assigns it.
     */
    public static ChannelList withType(int type) {
        ChannelList channelList = new ChannelList();
        channelList.type = type;
        return channelList;
    }
}
