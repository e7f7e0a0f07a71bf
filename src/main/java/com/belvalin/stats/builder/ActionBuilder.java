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

    public static JSONObject build(String category, String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("category", category);
            object.put("action", action);
            object.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A click on the news item at position in its list.
     */
    public static JSONObject build(NewsItem newsItem, int position) {
        return build("click", newsItem, position);
    }

    /**
     * The news item at position in its list was shown.
     */
    public static JSONObject buildShow(NewsItem newsItem, int position) {
        return build("show", newsItem, position);
    }

    private static JSONObject build(String action, NewsItem newsItem, int position) {
        JSONObject object = build("news", action);
        try {
            object.put("news_id", newsItem.id);
            object.put("type", newsItem.itemType);
            object.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The feedback sent on a news item: the chosen reasons under their indices.
     */
    public static JSONObject build(String newsId, SparseArray<String> selections) {
        JSONObject object = build("news", "feedback");
        JSONObject reasons = new JSONObject();
        try {
            for (int i = 0; i < selections.size(); i++) {
                reasons.put(String.valueOf(selections.keyAt(i)), selections.valueAt(i));
            }
            object.put("news_id", newsId);
            object.put("reasons", reasons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject buildAdClick(String adId, String actionUrl) {
        JSONObject object = build("ad", "click");
        try {
            object.put("ad_id", adId);
            object.put("action_url", actionUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject buildAdShow(String adId, String title, String imageUrl, String actionUrl) {
        JSONObject object = build("ad", "show");
        try {
            object.put("ad_id", adId);
            object.put("title", title);
            object.put("image_url", imageUrl);
            object.put("action_url", actionUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
