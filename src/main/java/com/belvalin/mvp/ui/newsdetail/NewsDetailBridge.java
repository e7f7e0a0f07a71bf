package com.belvalin.mvp.ui.newsdetail;

import com.belvalin.action.ActionDispatcher;
import com.belvalin.stats.builder.ActionBuilder;
import com.belvalin.mvp.ui.newsdetail.bridge.DetailCallback;
import com.belvalin.mvp.ui.newsdetail.presenter.HDImagePresenter;
import com.simple.jsbridge.JsCallback;

import java.lang.ref.WeakReference;

/**
 * Receives callbacks from the detail page. It forwards them only while the activity is still
 * alive. The weak reference keeps the bridge from holding the activity.
 */
class NewsDetailBridge implements DetailCallback {
    private final HDImagePresenter presenter;
    private WeakReference<NewsDetailActivity> activityRef;

    public NewsDetailBridge(NewsDetailActivity activity) {
        activityRef = new WeakReference<>(activity);
        // The presenter gets the application context, but is attached to the activity itself.
        presenter = new HDImagePresenter(new HDImagePresenter.HDImageContext(activity.getApplicationContext()));
        presenter.attach(activity, null);
    }

    private boolean isActivityAlive() {
        // Alive means the reference is set, not cleared and not finishing. Otherwise callbacks are
        // dropped.
        return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing();
    }


    @Override
    public void reloadPage() {
        if (isActivityAlive()) {
            activityRef.get().onDomReady();
        }
    }


    @Override
    public void playVideo(String title) {
        if (isActivityAlive()) {
            activityRef.get().pageTitle = title;
            // Sends message 1 after the title field is updated.
            activityRef.get().messageHandler.sendEmptyMessage(1);
        }
    }


    @Override
    public void loadImage(String method, JsCallback callback) {
        if (isActivityAlive()) {
            activityRef.get().handleJsCall(method, callback);
        }
    }


    @Override
    public void trackEvent(String category, String action) {
        // Tracking is dispatched even when the activity is gone.
        ActionDispatcher.getInstance().dispatch(ActionBuilder.build(category, action), 0);
    }


    @Override
    public void onPageDone() {
        if (isActivityAlive()) {
            // Message 2 is sent 600 ms after rendering.
            activityRef.get().messageHandler.sendEmptyMessageDelayed(2, 600L);
        }
    }


    @Override
    public void loadOriginalImage() {
        if (isActivityAlive()) {
            presenter.clickThumb(activityRef.get().contentView);
        }
    }


    @Override
    public void loadOriginalGif() {
        if (isActivityAlive()) {
            presenter.clickGifThumb(activityRef.get().contentView);
        }
    }

    /**
     * Detaches the image presenter.
     */
    public void detachPresenter() {
        if (presenter != null) {
            presenter.detach();
        }
    }
}
