/*
 * YouTube holder whose controller is the shared PlayerManager singleton, so every holder of this
 * type drives the same player. Attaching the listener also attaches that player to the application
 * instance and stops PlaybackManager. Setting up the view starts playback, and playVideo prepares
 * the controller before playing. The player container is sized to the full screen width, with a
 * height taken from the cover's aspect ratio.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.video.base.AbstractVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.PlaybackManager;
import com.belvalin.adapters.vh.recycler.news.video.player.PlayerManager;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoController;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.utils.DeviceUtils;

public class YoutubeViewHolder extends AbstractVideoViewHolder {

    public YoutubeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public VideoController getVideoController() {
        return PlayerManager.getInstance();
    }

    @Override
    protected void attachPlayerListener() {
        super.attachPlayerListener();
        PlayerManager.getInstance().attach(BelvaLinApp.getInstance());
        PlaybackManager.getInstance().stop();
    }

    @Override
    protected String getStatsTag() {
        return "ytb";
    }


    @Override
    protected void setupPlayerView() {
        startPlayback();
    }

    @Override
    protected boolean shouldAutoStart() {
        // Auto-start needs the controller in state 3 or active, and the base class rule must agree
        // as well.
        boolean playing = (getVideoController().getState() == 3 || getVideoController().isActive());
        return playing && super.shouldAutoStart();
    }

    // 播放视频
    @Override
    public void playVideo() {
        prepareVideo();
        getVideoController().play();
    }

    @Override
    protected String getVideoUrl() {
        return NewsItemParser.youtubeId(newsItem.videoSource);
    }

    public void prepareVideo() {
        getVideoController().prepare();
    }

    @Override
    protected void setCoverSize(ImageItem coverImage) {
        Point size = DeviceUtils.getScreenSize(getContext());
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        // 容器宽度为全屏宽度
        layoutParams.width = size.x;
        // 默认容器高度, 有图片尺寸时按比例计算
        layoutParams.height = defaultVideoHeight;
        if (coverImage != null && coverImage.height != 0 && coverImage.width != 0) {
            // Example: a 1280x720 cover on a 1080 px wide screen gives 720*1080/1280 = 607 px
            // after integer division, minus 80 dp converted to pixels; with no usable cover size
            // the default height stays.
            layoutParams.height = (coverImage.height * size.x / coverImage.width) - DeviceUtils.dipToPx(getContext(), 80.0F);
        }
        playerContainer.setLayoutParams(layoutParams);
    }
}
