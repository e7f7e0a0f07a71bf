/*
 * Maps pushed news items to rows of the readed_push_news table: news id, push id, push type and
 * push action.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.push.PushNewsItem;
import com.simple.database.cache.DatabaseCache;

public class ReadedPushNewsCache extends DatabaseCache<PushNewsItem> {

    public ReadedPushNewsCache() {
        super("readed_push_news");
    }

    @Override
    protected PushNewsItem readItem(Cursor cursor) {
        PushNewsItem item = PushNewsItem.create();
        int index = 0;
        // Columns are read by position, in the same order writeValues puts them, so both methods
        // must change together.
        item.newsId = cursor.getString(index++);
        item.pushId = cursor.getString(index++);
        item.type = cursor.getString(index++);
        item.pushAction = cursor.getString(index++);
        return item;
    }

    @Override
    protected void writeValues(ContentValues cv, PushNewsItem item) {
        cv.put("news_id", item.newsId);
        cv.put("push_id", item.pushId);
        cv.put("push_type", item.type);
        cv.put("push_action", item.pushAction);
    }
}
