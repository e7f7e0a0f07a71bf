/*
 * GIF version of the news detail screen: it gives the base activity a GifDetailHeaderView and an
 * image scroll-progress calculator, and ties GIF playback to the activity lifecycle. Playback
 * starts on resume when auto-play is allowed, pauses on stop and is released on destroy.
 */
package com.belvalin.mvp.ui.newsdetail;

import android.view.View;

import com.belvalin.config.DynamicConfig;
import com.belvalin.mvp.ui.newsdetail.headers.DetailHeaderView;
import com.belvalin.mvp.ui.newsdetail.headers.GifDetailHeaderView;
import com.belvalin.mvp.ui.newsdetail.progress.ImageScrollProgressCalculator;
import com.belvalin.mvp.ui.newsdetail.progress.ScrollProgressCalculator;

public class GifDetailActivity extends NewsDetailActivity {
    private GifDetailHeaderView getGifHeaderView() {
        // The cast holds as long as headerView is the GifDetailHeaderView built by
        // createHeaderView.
        return (GifDetailHeaderView) headerView;
    }

    @Override
    protected DetailHeaderView createHeaderView() {
        return new GifDetailHeaderView(this);
    }

    @Override
    protected ScrollProgressCalculator createProgressCalculator() {
        return new ImageScrollProgressCalculator();
    }

    @Override
    protected void onPageReady() {
        // Content is shown before the load is reported finished.
        showContent();
        onLoadFinished();
    }

    @Override
    protected void resetCoverImage() {
        // Clears the bitmap but leaves the cover visible.
        coverImageView.setImageBitmap(null);
        coverImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the base teardown has run.
        getGifHeaderView().releasePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Either the auto-play checker or the dynamic config flag is enough to start playback.
        if (autoPlayChecker.canAutoPlay() || DynamicConfig.getInstance().isAutoPlayGif()) {
            getGifHeaderView().startPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getGifHeaderView().pausePlayback();
    }


}
