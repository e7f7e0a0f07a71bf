/*
 * Every action goes through one varargs build that stamps the category, action and time and then
 * adds the fields in pairs; the news, feedback and ad helpers only choose those pairs.
 */
package com.belvalin.stats.builder;

import android.util.SparseArray;

import com.belvalin.beans.NewsItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the stats actions that ActionDispatcher sends: a JSON object with a "category", an
 * "action", the "time" in milliseconds and the fields of the action.
 */
public class ActionBuilder {

    /**
     * The action with its fields, given as keys and values in turn; a null value leaves its key out.
     */
    public static JSONObject build(String category, String action, Object... fields) {
        JSONObject object = new JSONObject();
        try {
            object.put("category", category);
            object.put("action", action);
            object.put("time", System.currentTimeMillis());
            // Pairs are read only while a value remains, so an odd trailing key is dropped: five
            // fields give two pairs. A key that is not a String throws ClassCastException, which
            // the catch below does not stop.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                object.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A click on the news item at position in its list.
     */
    public static JSONObject buildClick(NewsItem newsItem, int position) {
        // Resolves to the private overload because a NewsItem is not a String.
        return build("click", newsItem, position);
    }

    /**
     * The news item at position in its list was shown.
     */
    public static JSONObject buildShow(NewsItem newsItem, int position) {
        return build("show", newsItem, position);
    }

    private static JSONObject build(String action, NewsItem newsItem, int position) {
        // A click at position 3, for example, gives category "news", action "click", news_id, type
        // and position 3.
        return build("news", action, "news_id", newsItem.id, "type", newsItem.itemType, "position", position);
    }

    /**
     * The feedback sent on a news item: the chosen reasons under their indices.
     */
    public static JSONObject buildFeedback(String newsId, SparseArray<String> selections) {
        JSONObject reasons = new JSONObject();
        try {
            for (int i = 0; i < selections.size(); i++) {
                // SparseArray keys become JSON names: {2: "x"} gives {"2": "x"}.
                reasons.put(String.valueOf(selections.keyAt(i)), selections.valueAt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build("news", "feedback", "news_id", newsId, "reasons", reasons);
    }

    public static JSONObject buildAdClick(String adId, String actionUrl) {
        return build("ad", "click", "ad_id", adId, "action_url", actionUrl);
    }

    public static JSONObject buildAdShow(String adId, String title, String imageUrl, String actionUrl) {
        return build("ad", "show", "ad_id", adId, "title", title, "image_url", imageUrl, "action_url", actionUrl);
    }
}
