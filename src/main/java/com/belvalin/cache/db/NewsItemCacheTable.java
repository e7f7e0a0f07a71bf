/*
 * NewsCache with one extra column. writeValues and readItem call the parent first, then handle
 * viewed on top of the news columns.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.NewsItem;
import com.belvalin.cache.db.news.NewsCache;

/**
 * A synced news list ("news_item_cache"): the news table's columns, which hold the read state, plus
 * the viewed state. NewsItemSyncDao carries both over to the next list.
 */
public class NewsItemCacheTable extends NewsCache {

    public NewsItemCacheTable() {
        super("news_item_cache");
    }

    @Override
    protected void writeValues(ContentValues cv, NewsItem item) {
        // The parent writes every news column first. The viewed flag is added after, as 1 or 0.
        super.writeValues(cv, item);
        cv.put("viewed", item.viewed ? 1 : 0);
    }

    @Override
    protected NewsItem readItem(Cursor cursor) {
        NewsItem item = super.readItem(cursor);
        // Any stored value other than 1 reads as not viewed.
        item.viewed = cursor.getInt(cursor.getColumnIndexOrThrow("viewed")) == 1;
        return item;
    }
}
