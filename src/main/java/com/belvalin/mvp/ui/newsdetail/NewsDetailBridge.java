/*
 * Receives callbacks from the detail page's JavaScript bridge and forwards them to
 * NewsDetailActivity, either directly or through its messageHandler. The activity is held through
 * a WeakReference, and each callback that needs it is dropped without notice when the activity is
 * gone or finishing. Requests for the original image or GIF go to an HDImagePresenter created with
 * the bridge, which the owner releases with detachPresenter.
 */
package com.belvalin.mvp.ui.newsdetail;

import com.belvalin.action.ActionDispatcher;
import com.belvalin.stats.builder.ActionBuilder;
import com.belvalin.mvp.ui.newsdetail.bridge.DetailCallback;
import com.belvalin.mvp.ui.newsdetail.presenter.HDImagePresenter;
import com.simple.jsbridge.JsCallback;

import java.lang.ref.WeakReference;

class NewsDetailBridge implements DetailCallback {
    private final HDImagePresenter presenter;
    /**
     * Weak, so the bridge does not keep a closed activity in memory.
     */
    private WeakReference<NewsDetailActivity> activityRef;

    public NewsDetailBridge(NewsDetailActivity activity) {
        activityRef = new WeakReference<>(activity);
        // The presenter's context wraps the application context, while attach receives the
        // activity itself and no view.
        presenter = new HDImagePresenter(new HDImagePresenter.HDImageContext(activity.getApplicationContext()));
        presenter.attach(activity, null);
    }

    private boolean isActivityAlive() {
        // False when no activity was given, it has been collected, or it is finishing.
        return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing();
    }


    @Override
    public void reloadPage() {
        if (isActivityAlive()) {
            activityRef.get().reloadPage();
        }
    }


    @Override
    public void playVideo(String youtubeId) {
        if (isActivityAlive()) {
            // An empty message carries no data, so the handler has to read the id from this field;
            // that is why the field is set before sending.
            activityRef.get().youtubeId = youtubeId;
            // Sends message 1 after the id field is updated.
            activityRef.get().messageHandler.sendEmptyMessage(NewsDetailActivity.MSG_PLAY_VIDEO);
        }
    }


    @Override
    public void loadImage(String url, JsCallback callback) {
        if (isActivityAlive()) {
            activityRef.get().loadPageImage(url, callback);
        }
    }


    @Override
    public void trackEvent(String category, String action) {
        // Needs no activity, so events are still dispatched after the screen has closed.
        ActionDispatcher.getInstance().dispatch(ActionBuilder.build(category, action), 0);
    }


    @Override
    public void onPageDone() {
        if (isActivityAlive()) {
            // Page-ready is signalled 600 ms after the page reports done, through the activity's
            // handler.
            activityRef.get().messageHandler.sendEmptyMessageDelayed(NewsDetailActivity.MSG_PAGE_READY, 600L);
        }
    }


    @Override
    public void loadOriginalImage() {
        if (isActivityAlive()) {
            // Hands the activity's contentView to the presenter.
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
        // Call when the owner is torn down; until then the presenter stays attached to the
        // activity.
        if (presenter != null) {
            presenter.detach();
        }
    }
}
