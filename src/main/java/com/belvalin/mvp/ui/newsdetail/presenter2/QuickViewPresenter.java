/*
 * Forwards QuickView's content-loaded and restore-scroll callbacks to NewsDetailActivity, and
 * drops each one once the presenter is no longer attached, so widget events that arrive late never
 * reach the activity.
 */
package com.belvalin.mvp.ui.newsdetail.presenter2;

import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;

public class QuickViewPresenter extends BasePresenter<NewsDetailActivity> implements QuickView.Callback{

    public QuickViewPresenter(NewsDetailActivity view) {
        super(view);
    }

    @Override
    public void onLoadContentFinish() {
        if (isAttached()) {
            getView().quickViewLoadContentFinish();
        }
    }

    @Override
    public void onRestoreScrollPosition() {
        if (isAttached()) {
            getView().restoreScrollPosition();
        }
    }
}
