/*
 * Reuses the main news cache's table code under the name "quick_read_news", adding a one-row read
 * and a delete by id, each run on a background task.
 */
package com.belvalin.quickread.cache;

import com.belvalin.beans.NewsItem;
import com.simple.database.callback.DataCallback;
import com.simple.database.task.AsyncQuery;
import com.simple.database.task.AsyncTask2;

import java.util.List;

/**
 * News waiting to be shown in the quick-read notification ("quick_read_news"), oldest first. load
 * hands out the oldest item; the caller removes it once it is taken.
 */
public class NewsCache extends com.belvalin.cache.db.news.NewsCache {

    public NewsCache() {
        super("quick_read_news");
    }

    /**
     * Calls back on the main thread with the oldest item, or null when none is waiting.
     */
    public void load(final DataCallback<NewsItem> callback) {
        new AsyncQuery<NewsItem>() {
            @Override
            protected NewsItem work() {
                // Ordered by "rowid" with "1" as the limit, so at most one row comes back; an
                // empty result becomes null.
                List<NewsItem> items = query(null, null, "rowid", "1");
                return items.isEmpty() ? null : items.get(0);
            }

            @Override
            protected void deliverResult(NewsItem result) {
                callback.onResult(result);
            }
        }.execute();
    }

    public void remove(NewsItem item) {
        remove(item.id);
    }

    public void remove(final String id) {
        new AsyncTask2<Void>() {
            @Override
            protected Void work() {
                // Runs in the background and is not awaited, so a load started right after may
                // still return the same item.
                delete("id=?", new String[]{id});
                return null;
            }
        }.execute();
    }
}
