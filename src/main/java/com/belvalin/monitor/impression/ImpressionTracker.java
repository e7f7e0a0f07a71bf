package com.belvalin.monitor.impression;

import com.belvalin.action.ActionDispatcher;
import com.belvalin.beans.NewsItem;
import com.belvalin.stats.builder.ActionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Times how long a list item was looked at in place (an image opened from the list) and sends it
 * as a "read" stats action: the item, its position, how much of it was seen (1 is all), where it
 * was seen and for how many milliseconds since setStartTime.
 */
public class ImpressionTracker {

    private final NewsItem newsItem;
    private final int position;
    private long startTime;

    public ImpressionTracker(NewsItem newsItem, int position) {
        this.newsItem = newsItem;
        this.position = position;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void track(float progress, String source) {
        JSONObject action = ActionBuilder.build("news", "read");
        try {
            action.put("news_id", newsItem.id);
            action.put("type", newsItem.itemType);
            action.put("position", position);
            action.put("progress", progress);
            action.put("source", source);
            action.put("duration", System.currentTimeMillis() - startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionDispatcher.getInstance().dispatch(action);
    }
}
