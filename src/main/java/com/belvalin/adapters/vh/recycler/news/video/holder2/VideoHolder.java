/*
 * Binds a news item to a video row and, when the item has needsResolve set or its cover fails to
 * load, asks VideoUrlResolver for a fresh copy. The answer returns through a FileSpyPresenter to
 * bindNews, which applies it at most once per request and only if its id matches the bound item,
 * so a late answer does not land on a row rebound to another item. Playback goes through the
 * PlaybackManager singleton.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.video.base.AbstractVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder.spy.FileSpyPresenter;
import com.belvalin.adapters.vh.recycler.news.video.player.PlaybackManager;
import com.belvalin.adapters.vh.recycler.news.video.player.PlayerManager;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoController;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.adapters.vh.recycler.news.video.resolver.VideoUrlResolver;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.json.news.NewsItemParser;

public class VideoHolder extends AbstractVideoViewHolder {

    /**
     * Main-looper handler shared by all holders; FileSpyThread posts its result through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Set when a resolved item is applied, cleared at each bind and each resolve request, so
     * bindNews applies once per request.
     */
    private boolean itemApplied = false;

    @Override
    public VideoController getVideoController() {
        return PlaybackManager.getInstance();
    }

    public VideoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void attachPlayerListener() {
        super.attachPlayerListener();
        PlaybackManager.getInstance().init(BelvaLinApp.getInstance());
        PlayerManager.getInstance().stop();
    }

    @Override
    protected String getStatsTag() {
        return "mp4";
    }

    @Override
    protected void setupPlayerView() {
        startPlayback();
    }

    @Override
    protected boolean shouldAutoStart() {
        // Autostarts only when the shared controller reports state 3 or is already playing, and
        // the base class also agrees.
        return (getVideoController().getPlaybackState() == 3 || getVideoController().isPlaying())
                && super.shouldAutoStart();
    }

    @Override
    public void playVideo() {
        getVideoController().play();
    }

    @Override
    protected String getVideoUrl() {
        return NewsItemParser.videoUrl(newsItem);
    }

    @Override
    protected void onCoverLoadFailed() {
        // Only the emptiness check in resolveVideo uses coverUrl; the resolver is given newsItem,
        // and this path passes index 0 where bind passes 1.
        resolveVideo(coverUrl, 0, new FileSpyPresenter(VideoHolder.this));
    }

    private void resolveVideo(String videoUrl, int index, FileSpyPresenter presenter) {
        // With nothing to resolve the presenter is still answered, but with a null item, which
        // bindNews drops.
        if (TextUtils.isEmpty(videoUrl)) {
            if (presenter != null) {
                presenter.onItemReady(null, index);
            }
            return;
        }
        itemApplied = false;
        VideoUrlResolver.load(newsItem, index, presenter);
    }

    private void applyResolvedItem(NewsItem item) {
        newsItem.copyStateFrom(item);
        videoUrl = NewsItemParser.videoUrl(item);
        if (item.images.size() > 0) {
            coverUrl = pickImage(item.images.get(0), false).url;
            loadImage(coverUrl, coverImage);
        }
    }

    @Override
    public void showLoadingState() {
        super.showLoadingState();
    }

    @Override
    protected ImageItem pickImage(ImageItem image, boolean original) {
        // The original flag is not used; a nested image with a non-empty URL wins, otherwise the
        // outer image is returned.
        return image.image != null && !TextUtils.isEmpty(image.image.url) ? image.image : image;
    }

    @Override
    public void bind(int position, NewsItem news) {
        // Cleared first so a result applied for the item this row held before does not suppress
        // resolving the new one.
        itemApplied = false;
        super.bind(position, news);
        if (newsItem.needsResolve && !itemApplied) {
            resolveVideo(videoUrl, 1, new FileSpyPresenter(VideoHolder.this));
        }
    }


    @Override
    public void onVideoClick(View view, int position) {
        VideoPreloader.getInstance().preload(newsItem);
        super.onVideoClick(view, position);
    }

    @Override
    protected void setCoverSize(ImageItem coverImage) {
        // The cover argument is ignored; the container always gets defaultVideoHeight.
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.height = defaultVideoHeight;
        playerContainer.setLayoutParams(layoutParams);
    }

    public void bindNews(final NewsItem item, final int index) {
        if (item != null && !itemApplied && TextUtils.equals(item.id, newsItem.id)) {
            itemApplied = true;
            applyResolvedItem(item);
        }
    }
}
