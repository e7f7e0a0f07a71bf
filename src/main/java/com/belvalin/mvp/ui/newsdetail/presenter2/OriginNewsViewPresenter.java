/*
 * Forwards the origin-page widget's events to NewsDetailActivity: hiding the quick view opens the
 * origin page, and the progress, progress-shown and load-failure events go to matching activity
 * methods. The activity is held by BasePresenter and reached through getView().
 */
package com.belvalin.mvp.ui.newsdetail.presenter2;

import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.widgets.OriginNewsView;

/**
 * Relays OriginNewsView events to the detail activity. Every callback checks isAttached first,
 * so events arriving after detach are ignored.
 */
public class OriginNewsViewPresenter extends BasePresenter<NewsDetailActivity> implements OriginNewsView.Callback{
    public OriginNewsViewPresenter(NewsDetailActivity view) {
        super(view);
    }

    @Override
    public void onHideQuickView() {
        if (isAttached()) {
            getView().showOriginPage();
        }
    }

    /**
     * The progress value is passed on unchanged; any range check is left to the activity.
     */
    @Override
    public void onProgressUpdate(int progress) {
        if (isAttached()) {
            getView().updateOriginProgress(progress);
        }
    }

    @Override
    public void onProgressShow() {
        if (isAttached()) {
            getView().onOriginProgressShow();
        }
    }

    @Override
    public void onLoadFailed() {
        if (isAttached()) {
            getView().onOriginLoadFailed();
        }
    }
}
