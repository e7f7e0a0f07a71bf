/*
 * Each instance belongs to one item and position. The caller sets the start time and then calls
 * track, which works out the elapsed milliseconds at that moment and dispatches one action through
 * ActionDispatcher.
 */
package com.belvalin.monitor.impression;

import com.belvalin.action.ActionDispatcher;
import com.belvalin.beans.NewsItem;
import com.belvalin.stats.builder.ActionBuilder;


/**
 * Times how long a list item was looked at in place (an image opened from the list) and sends it
 * as a "read" stats action: the item, its position, how much of it was seen (1 is all), where it
 * was seen and for how many milliseconds since setStartTime.
 */
public class ImpressionTracker {

    private final NewsItem newsItem;
    private final int position;
    /**
     * Meant to hold a System.currentTimeMillis value, since track subtracts it from the current
     * time.
     */
    private long startTime;

    public ImpressionTracker(NewsItem newsItem, int position) {
        this.newsItem = newsItem;
        this.position = position;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void track(float progress, String source) {
        // Arguments alternate key and value; e.g. a start at 1,000 and a track call at 4,500 give
        // a duration of 3500.
        ActionDispatcher.getInstance().dispatch(ActionBuilder.build("news", "read", "news_id", newsItem.id,
                "type", newsItem.itemType, "position", position, "progress", progress, "source", source,
                "duration", System.currentTimeMillis() - startTime));
    }
}
