package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.cache.DatabaseCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorite and unfavorite actions made offline, kept as JSON drafts until they are sent. news_id
 * holds the draft's "article_id".
 */
public class FavoriteDraftDao extends DatabaseCache<JSONObject> {

    public FavoriteDraftDao() {
        super("favorite_drafts");
    }

    @Override
    protected void writeValues(ContentValues cv, JSONObject draft) {
        cv.put("news_id", draft.optString("article_id"));
        cv.put("json_text", draft.toString());
    }

    /**
     * A draft whose text is not JSON reads as null.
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
