package com.belvalin.action.event;

import com.belvalin.beans.ChannelItem;
import com.belvalin.stats.builder.ActionBuilder;

import org.json.JSONArray;
import org.json.JSONException;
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
        JSONObject object = ActionBuilder.build("offline", "click");
        JSONArray keywords = new JSONArray();
        for (ChannelItem channel : channels) {
            keywords.put(channel.keyword);
        }
        try {
            object.put("channels", keywords);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject offlineDownloaded(int count) {
        JSONObject object = ActionBuilder.build("offline", "downloaded");
        try {
            object.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
