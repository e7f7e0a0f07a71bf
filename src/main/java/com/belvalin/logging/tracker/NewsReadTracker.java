/*
 * A single process-wide instance keeps one start time per news id. startRead stores the current
 * time under the item's id, and endRead takes that time out of the map before it logs. Because of
 * that removal, each startRead leads to at most one logged event, and a second endRead for the
 * same item logs nothing. Both methods lock on the instance, which keeps the map consistent across
 * threads.
 */
package com.belvalin.logging.tracker;

import android.os.Bundle;

import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.beans.NewsItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long a news item is read (for the quick-read notification, shown): startRead notes the
 * time, endRead logs the seconds since then as the "news_read_time" event, with the item's id,
 * where it was read (its from) and the position given. A null item, or one not started, logs
 * nothing. Safe to call from any thread.
 */
public class NewsReadTracker {

    private static final NewsReadTracker instance = new NewsReadTracker();

    /**
     * The map is keyed by item id only, so a second startRead for the same id restarts that item's
     * clock.
     */
    private final Map<String, Long> startTimes = new HashMap<>();

    public static NewsReadTracker getInstance() {
        return instance;
    }

    public synchronized void startRead(NewsItem item, int position) {
        if (item != null) {
            startTimes.put(item.id, System.currentTimeMillis());
        }
    }

    /**
     * The position is only copied into the event; it plays no part in matching the read to its
     * start.
     */
    public synchronized void endRead(NewsItem item, int position) {
        if (item != null) {
            // The start time is removed rather than read, which ties the event to exactly one
            // read.
            Long start = startTimes.remove(item.id);
            if (start != null) {
                Bundle params = new Bundle();
                params.putString("id", item.id);
                params.putString("from", item.from);
                params.putString("position", String.valueOf(position));
                // Integer division gives whole seconds, e.g. a read of 2,900 ms logs "2" and one
                // of 900 ms logs "0".
                params.putString("seconds", String.valueOf((System.currentTimeMillis() - start) / 1000));
                AnalyticsEvents.logEvent("news_read_time", params);
            }
        }
    }
}
