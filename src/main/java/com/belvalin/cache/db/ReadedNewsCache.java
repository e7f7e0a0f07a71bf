/*
 * Maps read news items to rows of the readed_news table. Each row holds the id, types, refresh id,
 * source and action from the extras, publish time, category and extra params.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.NewsItem;
import com.simple.database.cache.DatabaseCache;

public class ReadedNewsCache extends DatabaseCache<NewsItem> {

    public ReadedNewsCache() {
        super("readed_news");
    }

    @Override
    protected NewsItem readItem(Cursor cursor) {
        NewsItem ni = NewsItem.create();
        int index = 0;
        // Columns are read by position, in the order writeValues puts them, so any column change
        // must be made in both methods.
        ni.id = cursor.getString(index++);
        ni.type = cursor.getInt(index++);
        ni.itemType = cursor.getString(index++);
        ni.refreshId = cursor.getString(index++);
        ni.extras.putString("news_source", cursor.getString(index++));
        ni.extras.putString("action", cursor.getString(index++));
        ni.publishTime = cursor.getLong(index++);
        ni.category = cursor.getString(index++); // category
        ni.extParams = cursor.getString(index++);// extra params
        return ni;
    }

    @Override
    protected void writeValues(ContentValues cv, NewsItem item) {
        cv.put("nid", item.id);
        cv.put("type", item.type);
        cv.put("ntype", item.itemType);
        cv.put("refresh_id", item.refreshId);
        // Falls back to "main" and to an empty string when the extras give no value for these
        // keys.
        cv.put("source", item.extras.getString("news_source", "main"));
        cv.put("click_action", item.extras.getString("action", ""));
        cv.put("load_ts", item.publishTime);
        cv.put("cate", item.category);
        cv.put("ext_params", item.extParams);
    }

}
