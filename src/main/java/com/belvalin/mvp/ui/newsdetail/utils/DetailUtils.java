/*
 * Each setCurrentItem overwrites the single static slot, so only the most recent item is held;
 * getNewsItem falls back to it when the intent has none.
 */
package com.belvalin.mvp.ui.newsdetail.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.config.DynamicConfig;
import com.belvalin.mvp.ui.newsdetail.html.ResourceDownloadTask;

/**
 * Hands the news item to the detail screens: intents carry only extras, so the item opened last is
 * held here, in memory, until clear() drops it. It also fetches the detail page's remote files
 * ahead of the first detail.
 */
public class DetailUtils {

    private static NewsItem currentItem;

    public static void setCurrentItem(NewsItem item) {
        currentItem = item;
    }

    public static void clear() {
        currentItem = null;
    }

    /**
     * The item a detail screen shows: the intent's "news" extra when it carries one (notifications
     * do), else the item opened last.
     */
    public static NewsItem getNewsItem(Intent intent) {
        NewsItem item = intent.getParcelableExtra("news");
        // Null when the intent has no extra and nothing was set, or after clear().
        return item != null ? item : currentItem;
    }

    /**
     * Downloads the detail page's remote script and stylesheet, when set and not kept yet, to the
     * files NewsHtmlBuilder takes them from; until then the page uses the bundled ones.
     */
    public static void preloadDetail() {
        // Type 1 goes with the script URL and type 2 with the stylesheet URL.
        preload(DynamicConfig.getInstance().getJsUrl(), 1);
        preload(DynamicConfig.getInstance().getCssUrl(), 2);
    }

    private static void preload(String url, int type) {
        // An unset or empty URL downloads nothing, and a file that already exists is not fetched
        // again.
        if (!TextUtils.isEmpty(url)) {
            ResourceDownloadTask task = new ResourceDownloadTask(url, type);
            if (!task.getFile().exists()) {
                task.execute();
            }
        }
    }
}
