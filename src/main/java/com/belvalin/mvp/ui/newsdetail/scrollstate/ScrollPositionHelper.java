/*
 * Saves and restores, per news id, how far the list's first child (the article header) was
 * scrolled, using ScrollPositionCache. Saving measures the content height once and stores the top
 * offset; restoring reapplies that offset after a short delay.
 */
package com.belvalin.mvp.ui.newsdetail.scrollstate;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.newsdetail.headers.DetailHeaderView;
import com.belvalin.widgets.ScrollBarListView;

/**
 * 文章的滚动范围
 */
public final class ScrollPositionHelper {

    /**
     * Saves the top offset of the list's first child for each news id. headerView and newsItem must
     * be non-null. contentHeight is measured only when no entry is cached yet.
     */
    public static void saveScrollPosition(final ScrollBarListView listView, final DetailHeaderView headerView, final NewsItem newsItem) {
        if (listView != null && headerView.getDetailQuickView() != null) {
            // A cached entry is reused, so its contentHeight stays as measured on the first save.
            ScrollPosition pos = ScrollPositionCache.getInstance().get(newsItem.id);
            if (pos == null) {
                pos = new ScrollPosition();
                pos.newsId = newsItem.id;
                pos.contentHeight = headerView.getTitleView().getHeight() + headerView.getNewsSubscribeView().getHeight() + headerView.getDetailQuickView().getWebViewHeight();
            }
            // The default means fully scrolled past the content. Example: contentHeight 2000 with
            // a child top of -500 stores -500; with -2500, or when the first visible row isn't 0,
            // it stores -2000.
            int positionTop = -pos.contentHeight;
            if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
                int childTop = listView.getChildAt(0).getTop();
                if (Math.abs(childTop) < pos.contentHeight) {
                    positionTop = childTop;
                }
            }
            pos.top = positionTop;
            ScrollPositionCache.getInstance().put(pos);
        }
    }

    /**
     * 恢复webView以上视图位置。
     */
    public static void restoreScrollPosition(final ScrollBarListView listView, final DetailHeaderView headerView, final NewsItem newsItem) {
        // Skipped for live and long videos and whenever the quick view isn't visible.
        if (listView != null && !newsItem.isLiveVideo() && !newsItem.isLongVideo() && (headerView.getDetailQuickView() != null && headerView.getDetailQuickView().getVisibility() == View.VISIBLE)) {
            final ScrollPosition position = ScrollPositionCache.getInstance().get(newsItem.id);
            if (position != null) {
                // Posted 100 ms later on the main looper so the list has laid out its first child;
                // setTop moves only that child, not the list's scroll state.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        View firstChild = listView.getChildAt(0);
                        if (firstChild != null) {
                            firstChild.setTop(position.top);
                        }
                    }
                }, 100L);
            }
        }
    }
}
