/*
 * Holds two channel lists. One is an in-memory list of this run's tabs, which cacheChannels
 * replaces as a whole. The other is a persisted JSON array in the "channel_cache" preferences,
 * which saveChannels writes and getAllChannels parses again on every read. getSelectedChannels
 * filters the persisted list. getSelectedChannelName instead indexes the in-memory list with the
 * persisted selected_index, so cacheChannels must have run in this process for it to find a name.
 */
package com.belvalin.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvalin.AppContext;
import com.belvalin.beans.ChannelItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of this run's tabs, kept in memory, and the saved channel list with each channel's
 * selected flag and the selected tab, kept across starts in the "channel_cache" preferences (the
 * list as JSON). Lists are handed out as copies.
 */
public class ChannelCache {
    private static final ChannelCache instance = new ChannelCache();

    /**
     * Only ever replaced as a whole, never changed in place, and readers get copies, so callers
     * cannot alter it.
     */
    private List<ChannelItem> cachedChannels = new ArrayList<>();

    private ChannelCache() {
    }

    public static ChannelCache getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs() {
        return PrefUtils.getPreferences(AppContext.getContext(), "channel_cache");
    }

    /**
     * The channels the tabs show in this run; empty until cacheChannels is called.
     */
    public List<ChannelItem> getCachedChannels() {
        return new ArrayList<>(cachedChannels);
    }

    public void cacheChannels(List<ChannelItem> channels) {
        // Copies the argument, so later changes to the caller's list do not reach the cache.
        cachedChannels = new ArrayList<>(channels);
    }

    /**
     * The saved list, selected or not, in its order; empty while none is saved.
     */
    public List<ChannelItem> getAllChannels() {
        List<ChannelItem> channels = new ArrayList<>();
        // Parsed again on every call and built from fresh ChannelItem objects, so edits to the
        // returned items persist only through saveChannels.
        String json = getPrefs().getString("channels", "");
        if (TextUtils.isEmpty(json)) {
            return channels;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChannelItem channel = new ChannelItem();
                channel.id = object.optString("id");
                channel.keyword = object.optString("keyword");
                channel.name = object.optString("name");
                channel.order = object.optInt("order");
                channel.selected = object.optBoolean("selected");
                channels.add(channel);
            }
        } catch (JSONException e) {
            // A malformed element stops the loop, but the channels read before it are still
            // returned, e.g. a bad third element gives a list of two.
            e.printStackTrace();
        }
        return channels;
    }

    /**
     * The selected channels of the saved list, in its order.
     */
    public List<ChannelItem> getSelectedChannels() {
        List<ChannelItem> selected = new ArrayList<>();
        // Each call costs a full parse of the saved JSON.
        for (ChannelItem channel : getAllChannels()) {
            if (channel.selected) {
                selected.add(channel);
            }
        }
        return selected;
    }

    public void saveChannels(List<ChannelItem> channels) {
        JSONArray array = new JSONArray();
        try {
            for (ChannelItem channel : channels) {
                JSONObject object = new JSONObject();
                // These keys mirror the ones getAllChannels reads; renaming a key on only one side
                // loses that field on the next read.
                object.put("id", channel.id);
                object.put("keyword", channel.keyword);
                object.put("name", channel.name);
                object.put("order", channel.order);
                object.put("selected", channel.selected);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole list replaces the previous one; apply writes to disk asynchronously, yet later
        // reads in this process already see the new value.
        getPrefs().edit().putString("channels", array.toString()).apply();
    }

    public void saveSelectedIndex(int index) {
        getPrefs().edit().putInt("selected_index", index).apply();
    }

    /**
     * The keyword (the name when it has none) of the tab at the saved index; "" when there is no
     * such tab.
     */
    public String getSelectedChannelName() {
        // The saved index points into the in-memory tabs, not the saved list; the default 0 picks
        // the first tab.
        int index = getPrefs().getInt("selected_index", 0);
        // An index past the end, e.g. 5 with three cached tabs, or any index before cacheChannels
        // has run, takes this branch.
        if (index < 0 || index >= cachedChannels.size()) {
            return "";
        }
        ChannelItem channel = cachedChannels.get(index);
        return TextUtils.isEmpty(channel.keyword) ? channel.name : channel.keyword;
    }
}
