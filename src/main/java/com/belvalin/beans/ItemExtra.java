/*
 * Wraps an optional JSON object of extra data for one news id. Text that is empty or is not valid
 * JSON leaves the object null. While it is null, putValue and removeKey do nothing. getJson
 * creates an empty object on its first call, and from then on putValue takes effect.
 */
package com.belvalin.beans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemExtra implements Cloneable {
    public String newsId;
    private JSONObject json;

    public ItemExtra(String newsId, String extra) {
        this.newsId = newsId;
        if (!TextUtils.isEmpty(extra)) {
            try {
                json = new JSONObject(extra);
            } catch (JSONException e) {
                // A parse failure is only printed, and the instance is then treated as empty.
                e.printStackTrace();
            }
        }
    }

    public ItemExtra(String newsId, JSONObject extraJson) {
        this.newsId = newsId;
        json = extraJson;
    }

    public JSONObject getJson() {
        // Creates the object lazily, so calling this once makes later putValue calls keep their
        // values.
        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    public void removeKey(String key) {
        if (json != null) {
            json.remove(key);
        }
    }

    public void putValue(String key, Object value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getContent() {
        return isEmpty() ? "" : json.optString("content", "");
    }

    public boolean isEmpty() {
        // True for a missing object and for one with no keys; getContent then gives "" without
        // touching the object.
        return json == null || json.length() <= 0;
    }
}
