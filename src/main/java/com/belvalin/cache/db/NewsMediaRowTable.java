/*
 * Stores NewsMedia field by field in like-named columns (desc in description, iconUrl in
 * icon_url). writeValues and readItem must stay in step column for column, or a saved value reads
 * back into the wrong field or is lost.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.NewsMedia;
import com.simple.database.cache.DatabaseCache;

/**
 * One row per news media (publisher), in the order they were saved.
 */
public class NewsMediaRowTable extends DatabaseCache<NewsMedia> {

    public NewsMediaRowTable() {
        super("news_media");
    }

    @Override
    protected void writeValues(ContentValues cv, NewsMedia item) {
        cv.put("type", item.type);
        cv.put("id", item.id);
        cv.put("name", item.name);
        cv.put("title", item.title);
        cv.put("icon_url", item.iconUrl);
        cv.put("cover_url", item.coverUrl);
        cv.put("description", item.desc);
        // Booleans are stored as 1 or 0, and readItem turns them back with == 1.
        cv.put("subscribed", item.subscribed ? 1 : 0);
        cv.put("time", item.time);
        cv.put("count", item.count);
        cv.put("article_title", item.articleTitle);
        cv.put("verified", item.verified ? 1 : 0);
    }

    @Override
    protected NewsMedia readItem(Cursor cursor) {
        NewsMedia media = new NewsMedia();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a renamed
        // column fails on read rather than giving a default.
        media.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        media.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        media.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        media.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        media.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
        media.coverUrl = cursor.getString(cursor.getColumnIndexOrThrow("cover_url"));
        media.desc = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        // Any value other than 1 reads as false, for verified as well.
        media.subscribed = cursor.getInt(cursor.getColumnIndexOrThrow("subscribed")) == 1;
        // time stays text and count stays an int, exactly as they were written.
        media.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
        media.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
        media.articleTitle = cursor.getString(cursor.getColumnIndexOrThrow("article_title"));
        media.verified = cursor.getInt(cursor.getColumnIndexOrThrow("verified")) == 1;
        return media;
    }
}
