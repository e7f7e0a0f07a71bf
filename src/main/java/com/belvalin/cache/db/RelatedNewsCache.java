/*
 * Stores related news items in the related_news table, keyed by news id, with each item's JSON
 * kept as text and rebuilt on read.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.beans.RelatedNewsItem;
import com.simple.database.cache.DatabaseCache;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedNewsCache extends DatabaseCache<RelatedNewsItem> {

    public RelatedNewsCache() {
        super("related_news");
    }

    @Override
    protected void writeValues(ContentValues cv, RelatedNewsItem item) {
        cv.put("nid", item.newsId);
        cv.put("related_id", item.getRelatedId());
        cv.put("json_text", item.getJson());
    }

    @Override
    protected RelatedNewsItem readItem(Cursor cursor) {
        RelatedNewsItem item = null;

        try {
            // Column 1, the related id, is skipped. If column 2 is not valid JSON, the stack trace
            // is printed and null is returned.
            item = new RelatedNewsItem(cursor.getString(0), new JSONObject(cursor.getString(2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    public void deleteByNewsId(String id) {
        // A null or empty id deletes nothing.
        if (!TextUtils.isEmpty(id)) {
            delete("nid=?", new String[]{id});
        }
    }
}
