/*
 * News cache on the favorites table that marks every item it reads as a favorite.
 */
package com.belvalin.cache.db.news;

import android.database.Cursor;

import com.belvalin.beans.NewsItem;

import java.util.List;

public class FavoritesCache extends NewsCache {

    public FavoritesCache() {
        super("favorites");
        // Replaces the version 5 set by the NewsCache constructor.
        setVersion(4);
    }

    @Override
    protected NewsItem readItem(Cursor cursor) {
        NewsItem item = super.readItem(cursor);
        item.favorite = true;
        return item;
    }

    public List<NewsItem> loadFavorites() {
        // Rows with a non-zero news_group come first, newest rowid first, followed by at most 100
        // group-0 rows in rowid order.
        List<NewsItem> videos = query("news_group!=0", null, "rowid desc", null);
        List<NewsItem> news = query("news_group=0", null, "rowid", "0,100");
        videos.addAll(news);
        return videos;
    }
}
