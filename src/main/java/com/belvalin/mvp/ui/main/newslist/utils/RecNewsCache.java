/*
 * Holds one preloaded copy of the "rec" news list so a later screen can show it at once.
 * preloadRecNews starts an asynchronous load and clears the taken flag. takeRecNews hands out the
 * shared list itself and sets that flag, which stops a result arriving afterwards from replacing
 * what the caller already holds.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import android.util.Log;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.net.RequestContext;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public final class RecNewsCache {
    private static final List<NewsItem> recNews = new ArrayList<>();
    private static boolean inUse = false;

    public static void preloadRecNews(){
        inUse = false;

        NewsDao.getInstance().loadNews("rec", new NewsListCallback() {
            @Override
            public void onResult(RequestContext requestContext, List<NewsItem> list) {
                Log.e("", "### =====> preloadRecNews done !");
                // keep the preloaded list only if nobody has taken it yet
                if(ListUtils.isNotEmpty(list) && !inUse){
                    recNews.clear();
                    recNews.addAll(list);
                }
            }
        });
    }

    /**
     * Returns the live static list, not a copy. It may still be empty if the preload has not
     * finished or returned nothing.
     */
    public static List<NewsItem> takeRecNews(){
        inUse = true;
        return recNews;
    }
}
