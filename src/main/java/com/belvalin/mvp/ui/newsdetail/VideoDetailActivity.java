/*
 * Video version of the news detail screen, with its own layout, a YoutubeHeader and an inline
 * player holder. initViews picks an empty holder for live items and a plain one otherwise,
 * prepares the player and records in the item's extras whether the video is cached. Several base
 * features are switched off through empty overrides. Header playback starts when content is shown
 * and pauses on pause, and the holder's player is released on destroy.
 */
package com.belvalin.mvp.ui.newsdetail;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.base.AbstractVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoController;
import com.belvalin.adapters.vh.recycler.news.video.holder.EmptyVideoHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder2.PlainVideoHolder;
import com.belvalin.mvp.ui.newsdetail.headers.DetailHeaderView;
import com.belvalin.mvp.ui.newsdetail.headers.YoutubeHeader;
import com.belvalin.mvp.ui.newsdetail.progress.ScrollProgressCalculator;
import com.belvalin.mvp.ui.newsdetail.progress.YoutubeScrollProgressCalculator;
import com.belvalin.res.R;

public class VideoDetailActivity extends NewsDetailActivity {


    /**
     * Created in initViews and cleared in onDestroy.
     */
    private AbstractVideoViewHolder videoHolder;

    private YoutubeHeader getYoutubeHeader() {
        return (YoutubeHeader) headerView;
    }

    @Override
    protected DetailHeaderView createHeaderView() {
        return new YoutubeHeader(this);
    }

    @Override
    protected ScrollProgressCalculator createProgressCalculator() {
        return new YoutubeScrollProgressCalculator();
    }

    @Override
    protected void onLoadStarted() {
        super.onLoadStarted();
        // Hidden without a null check, so contentView must exist by the time loading starts.
        contentView.setVisibility(View.GONE);
    }

    /**
     * Empty override: no related news are loaded on this screen.
     */
    @Override
    protected void loadRelatedNews() {
    }

    @Override
    protected void onPageReady() {
        showContent();
        // onLoadFinished is deferred by 500 ms in this class, so the base finish handling runs
        // after that delay.
        onLoadFinished();
    }

    /**
     * Empty override: no footer.
     */
    @Override
    protected void initFooter() {
    }


    @Override
    protected void showLoading() {
        // The loading UI is skipped only when a holder exists and its video is already cached.
        if (videoHolder == null || !videoHolder.isVideoCached()) {
            super.showLoading();
        }
    }

    @Override
    protected void updateBottomBar() {
        super.updateBottomBar();
        // Hidden after the base update, so whatever the base sets, the bar ends up gone.
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        View playerView = findViewByIdAndCast(R.id.news_video_player);
        // Runs after super.initViews and dereferences newsItem, so newsItem must be set by then.
        if (newsItem.isLiveVideo()) {
            videoHolder = new EmptyVideoHolder(playerView);
        } else {
            videoHolder = new PlainVideoHolder(playerView);
        }

        // Bound at position 0, then prepared right away.
        videoHolder.bind(0, newsItem);
        videoHolder.preparePlayer();
        // The "playing" extra is true when the video is already cached.
        newsItem.extras.putBoolean("playing", videoHolder.isVideoCached());
    }

    @Override
    protected void showCommentTip() {
        // The tip appears 3000 ms later, and only if commentView still exists at that point.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commentView != null) {
                    commentView.showCommentTipWindow();
                }
            }
        }, 3000L);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The title view may be absent, so the activity is attached only when it exists.
        if (headerView.getTitleView() != null) {
            headerView.getTitleView().attachActivity(this);
        }
    }

    @Override
    protected void onContentShown() {
        super.onContentShown();
        // The top bar is made visible before playback starts.
        topBar.setVisibility(View.VISIBLE);
        getYoutubeHeader().startPlayback();
    }

    @Override
    protected boolean isRelatedNewsEmpty() {
        // Only null counts as empty; a non-null but empty collection does not.
        return relatedNews == null;
    }

    /**
     * Empty override: no share setup.
     */
    @Override
    protected void initShare() {
    }

    @Override
    protected void onLoadFinished() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls the base version, because calling onLoadFinished here would post this same
                // delay again without end.
                VideoDetailActivity.super.onLoadFinished();
            }
        }, 500L);
    }

    @Override
    protected void onDestroy() {
        // A value of 0 or less becomes 2; a positive exit type set earlier is kept.
        if (exitType <= 0) {
            exitType = 2;
        }

        if (videoHolder != null) {
            // Clears the container and releases the controller before dropping the holder, all
            // ahead of the base teardown.
            videoHolder.clearPlayerContainer();
            videoHolder.getVideoController().release();
            videoHolder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Header playback is paused first, then every VideoController is paused after the base
        // pause.
        getYoutubeHeader().pausePlayback();
        super.onPause();
        VideoController.pauseAll();
    }
}
