/*
 * Reads the cached tab channels and the keywords saved for the offline download, and returns the
 * channels to fetch in the tabs' order.
 */
package com.belvalin.offline.store;

import android.content.Context;

import com.belvalin.beans.ChannelItem;
import com.belvalin.utils.ChannelCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the channels an offline download fetches: the ones of the last download that the tabs
 * still show, or, before any download, the tabs' channels.
 */
public class OfflineChannelSelector {

    public List<ChannelItem> getSelectedChannels(Context context) {
        List<ChannelItem> channels = ChannelCache.getInstance().getCachedChannels();
        List<String> saved = OfflineCache.getInstance().getChannelKeywords(context);
        if (saved.isEmpty()) {
            return channels;
        }
        // Matches by keyword and keeps the cached order: cached [a, b, c] with saved [b, x] gives
        // [b], while saved [x] alone matches nothing and falls back to [a, b, c].
        List<ChannelItem> selected = new ArrayList<>();
        for (ChannelItem channel : channels) {
            if (saved.contains(channel.keyword)) {
                selected.add(channel);
            }
        }
        return selected.isEmpty() ? channels : selected;
    }
}
