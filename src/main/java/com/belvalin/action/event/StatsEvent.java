/*
 * Builds the stats actions of the offline download through ActionBuilder.build, all under the
 * category "offline" with an action name, plus one key-value pair where the action carries data.
 */
package com.belvalin.action.event;

import com.belvalin.beans.ChannelItem;
import com.belvalin.stats.builder.ActionBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The stats actions of the offline download, built as ActionBuilder builds the others.
 */
public class StatsEvent {

    /**
     * The offline news were shown, as they were downloaded already.
     */
    public static JSONObject offlineShow() {
        return ActionBuilder.build("offline", "show");
    }

    /**
     * A download was started for the channels, sent by their keywords.
     */
    public static JSONObject offlineClick(List<ChannelItem> channels) {
        JSONArray keywords = new JSONArray();
        // Keywords keep the order of the channel list; an empty list sends an empty array.
        for (ChannelItem channel : channels) {
            keywords.put(channel.keyword);
        }
        return ActionBuilder.build("offline", "click", "channels", keywords);
    }

    public static JSONObject offlineDownloaded(int count) {
        // The count goes in as a number under the key "count".
        return ActionBuilder.build("offline", "downloaded", "count", count);
    }
}
