/*
 * Pairs a news item with its read record and a display label, and defines identity by the news
 * item's id alone.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;

public class NewsEntry {
    private NewsItem newsItem;
    NewsReadRecord readRecord;
    private String label = "";

    public NewsEntry(NewsItem item, NewsReadRecord record, String label) {
        this.newsItem = item;
        this.label = label;
        this.readRecord = record;
    }

    public NewsItem getNewsItem() {
        return newsItem;
    }

    public NewsReadRecord getReadRecord() {
        return readRecord;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Two entries are equal when neither has a news item, or when both have items with the same
     * id. The read record and label are ignored, so duplicates of one story collapse in sets. A
     * non-null item must carry a non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsEntry that = (NewsEntry) o;

        return newsItem != null ? that.newsItem != null && newsItem.id.equals(that.newsItem.id) : that.newsItem == null;
    }

    @Override
    public int hashCode() {
        return newsItem != null ? newsItem.id.hashCode() : 0;
    }
}
