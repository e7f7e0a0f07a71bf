/*
 * Fetches a feed list and picks the first titled item whose id is not in a process-wide set of
 * handed-out ids; only markShown adds to that set.
 */
package com.belvalin.quickread;

import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.simple.mvp.MvpView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the news server for the one news item that the quick-read notification shows next: the
 * first article of the channel's feed (of all channels when the channel is unknown) that the
 * notification has not shown before in this process, from the server or from its local caches. The
 * answer is null when the request fails or every article of the feed has been shown; the notifier
 * then falls back to its local caches.
 */
public class QuickReadPresenter extends BasePresenter<MvpView> {

    /**
     * Static and synchronized, so every presenter shares it across threads; it lasts only as long
     * as the process, so after a restart old items can be shown again.
     */
    private static final Set<String> handedOutIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The notifier tells each item it shows, so that a change never brings it again.
     */
    public static void markShown(String id) {
        handedOutIds.add(id);
    }

    /**
     * from (why the notifier refreshes) and source (the shown item's source) are not used to pick
     * the item.
     */
    public void requestNotifyNews(String from, String source, String channel, final NewsCallback callback) {
        ApiProvider.getNewsRepository().fetchNewsList(TextUtils.isEmpty(channel) ? null : channel,
                new NewsListCallback() {
                    @Override
                    public void onResult(RequestContext context, List<NewsItem> list) {
                        // Picking an item does not mark it, so two requests made before markShown
                        // can return the same one.
                        NewsItem next = null;
                        if (list != null) {
                            for (NewsItem item : list) {
                                // Skips untitled items and handed-out ids: for [A shown, B
                                // untitled, C] the answer is C, and a null or fully skipped list
                                // answers null.
                                if (!TextUtils.isEmpty(item.title) && !handedOutIds.contains(item.id)) {
                                    next = item;
                                    break;
                                }
                            }
                        }
                        callback.onResult(next);
                    }
                });
    }

    public interface NewsCallback {
        void onResult(NewsItem news);
    }
}
