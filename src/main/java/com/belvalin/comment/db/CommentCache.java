package com.belvalin.comment.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.cache.DatabaseCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments kept as JSON, keyed by the news id ("nid") that the comment JSON carries.
 */
public class CommentCache extends DatabaseCache<JSONObject> {

    public CommentCache() {
        super("comments");
    }

    @Override
    protected void writeValues(ContentValues cv, JSONObject comment) {
        cv.put("nid", comment.optString("nid"));
        cv.put("json_text", comment.toString());
    }

    /**
     * A row whose text is not JSON reads as null.
     */
    @Override
    protected JSONObject readItem(Cursor cursor) {
        try {
            return new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json_text")));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
