/*
 * Stores the offline download's channel keywords and finish time in the "offline_cache"
 * preferences. clear removes them together with the offline rows of the news store. saveChannels
 * keeps only each channel's keyword, joined by commas, and getChannelKeywords splits them back
 * apart.
 */
package com.belvalin.offline.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvalin.beans.ChannelItem;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the offline download keeps besides the news themselves: the keywords of the channels it
 * downloads, and when it last finished. The downloaded news are in the news store, marked offline.
 */
public class OfflineCache {

    private static final OfflineCache instance = new OfflineCache();

    public static OfflineCache getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        return PrefUtils.getPreferences(context, "offline_cache");
    }

    public void saveChannels(Context context, List<ChannelItem> channels) {
        List<String> keywords = new ArrayList<>();
        for (ChannelItem channel : channels) {
            keywords.add(channel.keyword);
        }
        // For example, channels with keywords "world" and "sports" are saved as "world,sports",
        // and an empty list saves "".
        getPrefs(context).edit().putString("channels", TextUtils.join(",", keywords)).apply();
    }

    /**
     * The keywords saved by the last download; empty before any.
     */
    public List<String> getChannelKeywords(Context context) {
        String saved = getPrefs(context).getString("channels", "");
        // Arrays.asList gives a fixed-size list, so callers cannot add to what it returns. The
        // empty case returns a new ArrayList instead.
        return TextUtils.isEmpty(saved) ? new ArrayList<String>() : Arrays.asList(saved.split(","));
    }

    public void onDownloadFinished(Context context) {
        getPrefs(context).edit().putLong("finished_at", System.currentTimeMillis()).apply();
    }

    /**
     * Drops the downloaded news from the news store and forgets the download.
     */
    public void clear(Context context) {
        // Deletes the rows flagged as offline content first, then the preferences, so the
        // downloaded news, the keywords and the finish time all go.
        NewsDao.getInstance().delete("is_offline_content=?", new String[]{"1"});
        // clear drops every key of this preferences file, channels and finished_at alike.
        // FeatureConfig's flag is kept in another file and is left alone.
        getPrefs(context).edit().clear().apply();
    }
}
