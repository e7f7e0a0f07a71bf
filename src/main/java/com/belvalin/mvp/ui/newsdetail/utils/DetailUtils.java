package com.belvalin.mvp.ui.newsdetail.utils;

import com.belvalin.beans.NewsItem;

/**
 * Hands the news item to the detail screens: intents carry only extras, so the item opened last is
 * held here, in memory, until clear() drops it.
 */
public class DetailUtils {

    private static NewsItem currentItem;

    public static void track(NewsItem item) {
        currentItem = item;
    }

    public static void clear() {
        currentItem = null;
    }
}
