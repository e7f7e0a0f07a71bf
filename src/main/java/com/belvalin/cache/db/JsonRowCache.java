/*
 * Generic table storing whole JSON objects as text in json_text, with one chosen field copied into
 * a key column so rows can be selected by it. Subclasses choose the table, the column and the
 * field through the constructor.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.simple.database.cache.DatabaseCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A table of JSON objects, each kept as text beside one of its fields, by which rows are found.
 */
public abstract class JsonRowCache extends DatabaseCache<JSONObject> {
    private final String keyColumn;
    private final String keyField;

    protected JsonRowCache(String table, String keyColumn, String keyField) {
        super(table);
        this.keyColumn = keyColumn;
        this.keyField = keyField;
    }

    @Override
    protected void writeValues(ContentValues cv, JSONObject item) {
        // optString gives "" when the field is missing, so such rows get an empty key rather than
        // NULL. A numeric field is stored as its text.
        cv.put(keyColumn, item.optString(keyField));
        cv.put("json_text", item.toString());
    }

    /**
     * A row whose text is not JSON reads as null.
     */
    @Override
    protected JSONObject readItem(Cursor cursor) {
        try {
            return new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json_text")));
        } catch (JSONException e) {
            // The parse error is printed and dropped, so code reading many rows must allow null
            // entries.
            e.printStackTrace();
            return null;
        }
    }
}
