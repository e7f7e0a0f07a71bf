/*
 * One eager, app-wide instance maps each news id to its latest ScrollPosition; put replaces any
 * earlier entry for the same id.
 */
package com.belvalin.mvp.ui.newsdetail.scrollstate;

import java.util.HashMap;
import java.util.Map;

/**
 * The scroll positions of the detail lists, by news id, kept in memory while the app runs.
 */
class ScrollPositionCache {

    private static final ScrollPositionCache instance = new ScrollPositionCache();

    private final Map<String, ScrollPosition> positions = new HashMap<>();

    static ScrollPositionCache getInstance() {
        return instance;
    }

    ScrollPosition get(String newsId) {
        // Null when no position was saved for that id.
        return positions.get(newsId);
    }

    void put(ScrollPosition position) {
        positions.put(position.newsId, position);
    }
}
