/*
 * Records which news ids are saved for which user in the "user_news" table through DatabaseCache,
 * which calls writeValues to build a row and readItem to turn a row back into an item. The uid
 * column never comes from the item: writeValues takes it from the session at write time, so a save
 * must happen while the intended user is logged in. Rows read back carry only the news id.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belvalin.beans.NewsItem;
import com.belvalin.session.SessionManager;
import com.simple.database.cache.DatabaseCache;

/**
 * News ids kept per user ("user_news": uid, news_id). A saved item is kept for the current user.
 */
public class UserNewsTable extends DatabaseCache<NewsItem> {

    public UserNewsTable() {
        super("user_news");
    }

    @Override
    protected void writeValues(ContentValues cv, NewsItem item) {
        cv.put("uid", SessionManager.getInstance().getCurrentUser().id);
        cv.put("news_id", item.id);
    }

    @Override
    protected NewsItem readItem(Cursor cursor) {
        NewsItem item = NewsItem.create();
        // getColumnIndexOrThrow fails on a cursor without news_id, so any query feeding this must
        // select that column.
        item.id = cursor.getString(cursor.getColumnIndexOrThrow("news_id"));
        return item;
    }

    public boolean contains(SQLiteDatabase db, String uid, String newsId) {
        // Counts matching rows instead of loading them; any count above zero gives true, including
        // duplicate rows.
        return DatabaseUtils.queryNumEntries(db, tableName, "uid=? and news_id=?",
                new String[]{uid, newsId}) > 0;
    }
}
