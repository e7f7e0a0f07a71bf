/*
 * Image version of the news detail screen: it gives the base activity an ImageDetailHeaderView and
 * an image scroll-progress calculator. It keeps contentView hidden when a load starts, finishes or
 * fails.
 */
package com.belvalin.mvp.ui.newsdetail;

import android.view.View;

import com.belvalin.mvp.ui.newsdetail.headers.DetailHeaderView;
import com.belvalin.mvp.ui.newsdetail.headers.ImageDetailHeaderView;
import com.belvalin.mvp.ui.newsdetail.progress.ImageScrollProgressCalculator;
import com.belvalin.mvp.ui.newsdetail.progress.ScrollProgressCalculator;

public class ImageDetailActivity extends NewsDetailActivity {

    @Override
    protected DetailHeaderView createHeaderView() {
        return new ImageDetailHeaderView(this);
    }

    @Override
    protected ScrollProgressCalculator createProgressCalculator() {
        return new ImageScrollProgressCalculator();
    }

    @Override
    protected void onPageReady() {
        showContent();
        onLoadFinished();
    }

    @Override
    protected void resetCoverImage() {
        coverImageView.setImageBitmap(null);
        coverImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadStarted() {
        // The base start handling runs first, then the content view is hidden.
        super.onLoadStarted();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not call the base method, so base finish handling is replaced by hiding contentView;
     * onPageReady reaches this right after showContent.
     */
    @Override
    protected void onLoadFinished() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Also replaces the base failure handling instead of adding to it.
     */
    @Override
    protected void onLoadFailed() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }
}
