/*
 * Estimates how far a reader has scrolled through an article shown in a header web view above a
 * list, and which page of the content below the article is in view. calculateProgress must run
 * first, because it stores scrollOffset and progress, which getPageIndex and getProgress then
 * read. setHeaderView supplies the header and fixes the page height used for counting pages.
 */
package com.belvalin.mvp.ui.newsdetail.progress;

import com.belvalin.AppContext;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.mvp.ui.newsdetail.headers.DetailHeaderView;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FloatUtils;
import com.belvalin.widgets.ScrollBarListView;

public class ScrollProgressCalculator {

    protected float scrollOffset;
    protected DetailHeaderView headerView;

    /**
     * Boxed so calculateProgress can test it with isNaN and isInfinite; it holds the highest
     * progress seen so far.
     */
    protected Float maxProgress = 0f;
    protected float progress = 0f;
    protected int pageHeight = 0;

    /**
     * Counts the pages scrolled past startDistance, or returns -1 when any input is out of range.
     * Example: offset 1000, start 200 and page 300 give a distance of 800, 800/300 = 2, and the
     * remainder 200 raises it to 3. A distance of 250 gives 0, because a partial first page isn't
     * rounded up.
     */
    public static int calculatePageCount(int scrollOffset, int startDistance, int pageHeight) {
        int pageCount = -1;
        if (scrollOffset >= 0 && startDistance > 0 && scrollOffset > startDistance && pageHeight > 0) {
            int pageDistance = scrollOffset - startDistance;
            pageCount = pageDistance / pageHeight;
            if (pageDistance > pageHeight && pageDistance % pageHeight > 0) {
                pageCount++;
            }
        }
        return pageCount;
    }

    /**
     * Share of the web view that fits on the first screen: screen height minus status bar minus
     * title and media height, divided by the web view height. It is 0 without a header or quick
     * view.
     */
    private float calculateWebViewProgress() {
        float p = 0;
        if (headerView != null) {
            QuickView detailQuickView = headerView.getDetailQuickView();
            if (detailQuickView != null) {
                int displayHeight = DeviceUtils.getScreenHeight(detailQuickView.getContext()) - DeviceUtils.getStatusBarHeight(BelvaLinApp.getInstance());
                p = (displayHeight - headerView.getTitleAndMediaHeight()) * 1.0f / detailQuickView.getWebViewHeight();
            }
        }
        return p;
    }


    /**
     * Negative or NaN progress becomes 1. A zero value is replaced by the first-screen share, and
     * any other value, including one above 1, passes through.
     */
    protected float clampProgress(float p) {
        if ((p < 0) || Float.isNaN(p)) {
            p = 1.0f;
        } else {
            if (FloatUtils.isZero(p)) {
                p = calculateWebViewProgress();
            }
        }
        return p;
    }

    public float calculateProgress(ScrollBarListView listView) {
        // headerView 为空时阅读进度按 0 处理
        if (listView == null || isHeaderMissing()) {
            return 0f;
        }
        // Needs at least one child in the list; the top of the first child gives the scroll
        // distance.
        float listScrollY = Math.abs(listView.getChildAt(0).getTop());
        scrollOffset = listScrollY + DeviceUtils.getScreenHeight(listView.getContext());
        // scrollOffset now measures the bottom edge of the screen from the start of the web view.
        scrollOffset -= (headerView.getTitleAndMediaHeight() + headerView.getTopAdLayoutHeight());

        progress = 1.0f * scrollOffset / headerView.getDetailQuickView().getWebViewHeight();
        maxProgress = Math.max(progress, maxProgress);
        if (maxProgress.isNaN() || maxProgress.isInfinite()) {
            maxProgress = progress;
        }
        return maxProgress;
    }

    public void setHeaderView(DetailHeaderView headerView) {
        this.headerView = headerView;
        // The page height is set only once, from the first non-null header: the related-news item
        // height plus 20 dp.
        if (pageHeight == 0 && this.headerView != null) {
            pageHeight = headerView.getContext().getResources().getDimensionPixelSize(R.dimen.news_related_height)
                    + DeviceUtils.dipToPx(headerView.getContext(), 20.0f);
        }
    }

    protected boolean isHeaderMissing() {
        return headerView == null || headerView.getDetailQuickView() == null;
    }

    public int getPageIndex() {
        // -1 表示不需要计算了
        int pageIndex = -1;
        if (!isHeaderMissing()) {
            try {
                pageIndex = calculatePageCount((int) scrollOffset, headerView.getArticleAreaHeight(), pageHeight);
            } catch (Exception e) {
                if (AppContext.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return pageIndex;
    }

    public float getProgress() {
        return clampProgress(Math.max(maxProgress, progress));
    }
}
