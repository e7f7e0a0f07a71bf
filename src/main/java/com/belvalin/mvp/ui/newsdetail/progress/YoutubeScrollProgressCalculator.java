/*
 * Progress calculator for video articles: reading progress is the header's play percentage rather
 * than a scroll ratio, and only a YoutubeHeader is needed, not a quick view.
 */
package com.belvalin.mvp.ui.newsdetail.progress;

import com.belvalin.AppContext;
import com.belvalin.mvp.ui.newsdetail.headers.YoutubeHeader;
import com.belvalin.widgets.ScrollBarListView;

public class YoutubeScrollProgressCalculator extends ScrollProgressCalculator {

    @Override
    protected float clampProgress(float p) {
        // Ignores p. headerView must be a YoutubeHeader; without one the progress counts as 0.
        return isHeaderMissing() ? 0f : ((YoutubeHeader) headerView).getPlayPercent();
    }

    /**
     * Reports 1 once a header is present, and also 1 for a null list; it still records
     * scrollOffset for getPageIndex.
     */
    @Override
    public float calculateProgress(ScrollBarListView listView) {
        if (listView == null) {
            return 1;
        }
        // Without a header the progress counts as 0, as in the base class.
        if (isHeaderMissing()) {
            return 0f;
        }
        float listScrollY = Math.abs(listView.getChildAt(0).getTop());
        scrollOffset = listScrollY + headerView.getArticleAreaHeight();

        progress = 1f;
        maxProgress = progress;

        return maxProgress;
    }


    @Override
    protected boolean isHeaderMissing() {
        return headerView == null;
    }


    /**
     * Counts pages past offset 1 and then adds 2, so a -1 from the count or a caught exception
     * yields 1. Example: offset 701 and page 300 give a count of 3, then 5.
     */
    @Override
    public int getPageIndex() {
        // -1 表示不需要计算了
        int pageIndex = -1;
        if (!isHeaderMissing()) {
            try {
                pageIndex = calculatePageCount((int) scrollOffset, 1, pageHeight);
            } catch (Exception e) {
                if (AppContext.DEBUG) {
                    e.printStackTrace();
                }
            }
            pageIndex += 2;
        }
        return pageIndex;
    }
}
