/*
 * Requests the all-channel feed, then on a background task copies each returned article that the
 * main news table lacks into the quick-read cache.
 */
package com.belvalin.quickread.sync;

import android.content.Context;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.quickread.cache.NewsCache;
import com.simple.database.task.AsyncTask2;

import java.util.List;

/**
 * Fills the quick-read cache (quickread.cache.NewsCache), from which the notification shows news
 * without the network: the articles of the first page of the feed that the news store (the main
 * "news" table) does not hold yet. An item shown from the cache goes into the news store, so it is
 * not cached again.
 */
public class QuickReadSync {

    /**
     * Fetches at once; the articles are written on the database thread.
     */
    public static void schedule(Context context) {
        ApiProvider.getNewsRepository().fetchNewsList(null, new NewsListCallback() {
            @Override
            public void onResult(RequestContext requestContext, final List<NewsItem> list) {
                // A failed or empty answer writes nothing.
                if (list != null && !list.isEmpty()) {
                    new AsyncTask2<Void>() {
                        @Override
                        protected Void work() {
                            // Both caches are created on the database task, so none of the
                            // counting or saving runs on the callback's thread.
                            NewsCache cache = new NewsCache();
                            com.belvalin.cache.db.news.NewsCache store = new com.belvalin.cache.db.news.NewsCache();
                            for (NewsItem item : list) {
                                // Articles are looked up by id one at a time; with [A, B] returned
                                // and A already stored, only B is cached.
                                if (store.count("id=?", new String[]{item.id}) == 0) {
                                    cache.save(item);
                                }
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        });
    }
}
