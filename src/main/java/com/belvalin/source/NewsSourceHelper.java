/*
 * Sets the same source on every item in place; an empty list changes nothing.
 */
package com.belvalin.source;

import com.belvalin.beans.NewsItem;

import java.util.List;

/**
 * Tags news with the place they were shown in, which the detail screen and the read reports pass
 * on as "news_source".
 */
public class NewsSourceHelper {

    public static void applySource(List<NewsItem> items, String source) {
        for (NewsItem item : items) {
            item.setNewsSource(source);
        }
    }
}
