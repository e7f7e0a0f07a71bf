/*
 * Gives a news view one entry point for like, report, favorite and share actions by forwarding
 * each call to its own sub-presenter. attach and detach pass the same context and view on to all
 * four, so the view must satisfy each presenter's view type. Detaching the favorite presenter also
 * saves favorite toggles that were made offline.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.content.Context;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.view.NewsActionCallback;

public class NewsActionPresenter extends BasePresenter<NewsActionCallback> {

    /**
     * A no-argument LikePresenter keeps whatever static stores were set earlier, and falls back to
     * the defaults only if none exist.
     */
    private LikePresenter likePresenter = new LikePresenter();
    private ReportPresenter reportPresenter = new ReportPresenter();
    private FavoritePresenter favoritePresenter = new FavoritePresenter();
    private SharePresenter sharePresenter = new SharePresenter();

    @Override
    public void attach(Context context, NewsActionCallback view) {
        // The parent is attached first, then each sub-presenter in a fixed order.
        super.attach(context, view);
        likePresenter.attach(context, view);
        reportPresenter.attach(context, view);
        favoritePresenter.attach(context, view);
        sharePresenter.attach(context, view);
    }

    @Override
    public void detach() {
        super.detach();
        likePresenter.detach();
        reportPresenter.detach();
        // FavoritePresenter's detach writes any offline favorite toggles to the local store before
        // it releases its offline helper.
        favoritePresenter.detach();
        sharePresenter.detach();
    }

    public void doLike(NewsItem item, boolean silent, String from) {
        likePresenter.doLike(item, silent, from);
    }

    public void isLikeNews(String newsId) {
        likePresenter.isLikeNews(newsId);
    }

    /**
     * detailPage is passed on as FavoritePresenter's detailPage flag, which selects the detail-page
     * icons.
     */
    public void doFavorite(NewsItem item, NewsReadRecord readRecord, boolean detailPage) {
        favoritePresenter.doFavorite(item, readRecord, detailPage);
    }

    public void doFavoriteWithNewItem(NewsItem item, boolean detailPage) {
        // The favorite presenter builds a fresh read record here, with read progress 1.0.
        favoritePresenter.doFavorite(item, detailPage);
    }

    public void isNewsFavorited(String userId, String newsId, boolean detailPage) {
        favoritePresenter.isNewsFavorited(userId, newsId, detailPage);
    }

    public void report(NewsReadRecord record, BooleanCallback callback) {
        reportPresenter.doReport(record, callback);
    }

    public void sendShareStatistics(NewsItem item) {
        sharePresenter.sendShareStatistics(item);
    }

    public void shareToMorePlatforms(NewsItem item) {
        sharePresenter.showCustomShareDialog(item);
    }
}
