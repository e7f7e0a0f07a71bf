/*
 * Each start call looks only at the one newest cached item. It removes that item from the cache
 * before checking PushRecords, so an item pushed before is dropped and the next call takes the
 * following one.
 */
package com.belvalin.mvp.ui.push;

import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.mvp.ui.push.cache.PushNewsCache;
import com.belvalin.push.common.notify.PushNotifier;
import com.simple.database.callback.DataCallback;

import java.util.ArrayList;

/**
 * Delivers pulled push news: the newest item waiting in PushNewsCache is taken out of it and shown
 * through PushNotifier, unless it was pushed before.
 */
public class PushScheduler {

    private static final PushNewsCache cache = new PushNewsCache();

    public static void start() {
        cache.loadNewest(new DataCallback<NewsItem>() {
            @Override
            public void onResult(NewsItem news) {
                // A null result shows nothing.
                if (news != null) {
                    cache.removeById(news.id);
                    if (!PushRecords.isPushed(news.id)) {
                        PushNewsItem item = PushNewsItem.create();
                        item.source = "pull";
                        // The news id doubles as the push id, which is the value PushRecords
                        // checks.
                        item.pushId = news.id;
                        item.title = news.title;
                        item.newsItem = news;
                        item.newsList = new ArrayList<>();
                        // The list holds just this one item, the same one as newsItem.
                        item.newsList.add(news);
                        PushNotifier.getInstance().show(item);
                        AnalyticsEvents.logPullShow();
                    }
                }
            }
        });
    }
}
