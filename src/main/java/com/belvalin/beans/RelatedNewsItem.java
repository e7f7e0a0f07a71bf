/*
 * Pairs a news id with the raw JSON of one related item. Values are read from the JSON on demand
 * rather than copied out.
 */
package com.belvalin.beans;

import org.json.JSONObject;

/**
 * A news item related to the news newsId, kept as its JSON.
 */
public class RelatedNewsItem {
    public String newsId;
    private JSONObject json;

    public RelatedNewsItem(String newsId, JSONObject json) {
        this.newsId = newsId;
        this.json = json;
    }

    /**
     * The related item's own id, "" when its JSON has none.
     */
    public String getRelatedId() {
        // optString gives "" for a missing key and returns non-string ids as text. For example, an
        // id of 42 comes back as "42".
        return json != null ? json.optString("id") : "";
    }

    public String getJson() {
        // A null JSON gives "" rather than the text "null".
        return json != null ? json.toString() : "";
    }
}
