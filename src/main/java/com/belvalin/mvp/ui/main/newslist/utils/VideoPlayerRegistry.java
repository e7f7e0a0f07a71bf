/*
 * Tracks GIF view holders that are playing so they can all be stopped at once. Holders register
 * themselves, and stopAll stops every one and then forgets them all.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import com.belvalin.adapters.vh.recycler.news.video.gif.GifViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class VideoPlayerRegistry {
    private static final List<GifViewHolder> players = new ArrayList<>();

    public static void stopAll() {
        if (players.size() == 0) return;

        for (GifViewHolder player : players) {
            player.onPlayStop(null, 0);
        }

        players.clear();
    }

    /**
     * A List allows the same holder to be added twice; unregister removes only one occurrence.
     */
    public static void register(GifViewHolder player) {
        players.add(player);
    }

    public static void unregister(GifViewHolder player) {
        players.remove(player);
    }

    public static boolean hasActive() {
        return players.size() > 0;
    }
}
