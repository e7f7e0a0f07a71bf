/*
 * Single-method callback through which a loader hands back its list of news items.
 */
package com.belvalin.feed.loader;

import com.belvalin.beans.NewsItem;

import java.util.List;

/**
 * Receives the news loaded from the local news store.
 */
public interface NewsLoadCallback {
    void onLoaded(List<NewsItem> newsItems);
}
