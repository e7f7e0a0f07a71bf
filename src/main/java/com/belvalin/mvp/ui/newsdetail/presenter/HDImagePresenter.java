/*
 * Keeps one app-wide flag of whether the reader asked for high-definition images. clickThumb sets
 * it, reset clears it, and every HDImageContext reads it, so all pages answer the same. The click
 * methods also tell the reader by toast, and animShareLayout slides a share bar.
 */
package com.belvalin.mvp.ui.newsdetail.presenter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.mvp.MvpView;

/**
 * Loads the high-definition images of a detail page. Once the reader has asked for them, later
 * pages load them too, until reset() turns that off again.
 */
public class HDImagePresenter extends BasePresenter<MvpView> {

    /**
     * Static, so it outlives each presenter and page until reset is called.
     */
    private static boolean hdRequested = false;

    private final HDImageContext hdContext;

    public HDImagePresenter(HDImageContext hdContext) {
        this.hdContext = hdContext;
    }

    public static void reset() {
        hdRequested = false;
    }

    /**
     * The reader tapped a thumbnail of the page: the originals load on this page and, from now on,
     * on the next pages too.
     */
    public void clickThumb(View contentView) {
        // Read before the flag is set, so the toast shows only on the first tap since the last
        // reset. Later taps set the flag again without a toast.
        boolean wasEnabled = hdContext.isHdEnabled();
        hdRequested = true;
        if (!wasEnabled && contentView != null) {
            ToastUtils.show(contentView.getContext(), R.string.detail_hd_images_on);
        }
    }

    /**
     * The reader tapped the thumbnail of a GIF: the page loads the original GIF.
     */
    public void clickGifThumb(View contentView) {
        if (contentView != null) {
            ToastUtils.show(contentView.getContext(), R.string.detail_gif_loading);
        }
    }

    /**
     * Moves the share layout up or down to translationY in 400 ms; nothing happens without a
     * layout.
     */
    public static void animShareLayout(View shareLayout, int translationY) {
        if (shareLayout != null) {
            // Given a single value, the animation runs from the layout's current translationY to
            // that value.
            ObjectAnimator animator = ObjectAnimator.ofFloat(shareLayout, "translationY", translationY);
            animator.setDuration(400);
            animator.start();
        }
    }

    /**
     * Answers whether the reader has asked for the high-definition images.
     */
    public static class HDImageContext {

        /**
         * The choice is the app's, not the context's: every context answers the same.
         */
        public HDImageContext(Context context) {
        }

        public boolean isHdEnabled() {
            return hdRequested;
        }
    }
}
