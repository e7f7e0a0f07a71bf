/*
 * Base for list rows that play a video in place. bind stores the item, position and the subclass's
 * video URL, then fills the cover, title, duration, dividers and action binder. It also hooks
 * autoplay to the player container's detach callback and playback to a tap on the loading view. A
 * tap goes through a login prompt; startPlayVideo then stops other players and builds a player
 * from the subclass's VideoController, with the wait-time listener attached first. After that it
 * reports the click. Subclasses supply the controller, URL, stats tag, player view setup, cover
 * sizing and playVideo. Every play path reads the videoUrl, newsItem and position stored by the
 * latest bind.
 */
package com.belvalin.adapters.vh.recycler.news.video.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.newsaction.NewsActionBinder;
import com.belvalin.adapters.newsaction.NewsActionMoreBinder;
import com.belvalin.adapters.vh.recycler.news.image.ImageNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.PlaybackManager;
import com.belvalin.adapters.vh.recycler.news.video.player.PlayerManager;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoController;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.dialog.login.LoginPromptDialog;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.model.ItemInfo;
import com.belvalin.model.ItemPosition;
import com.belvalin.helper.NewsActionHelper;
import com.belvalin.language.LanguageManager;
import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.PlayerViewContainer;
import com.belvalin.library.video.listener.PlayerListener;
import com.belvalin.mvp.ui.main.fragments.ShareBarHelper;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.res.R;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.stats.builder.ActionBuilder;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.Logger;
import com.belvalin.utils.TextFormatter;
import com.belvalin.utils.TextSizeManager;
import com.belvalin.utils.click.ActionGuard;
import com.belvalin.widgets.VideoLoadingView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.videolibrary.list.holder.PlayableHolder;

import de.greenrobot.event.EventBus;

public abstract class AbstractVideoViewHolder extends ImageNewsViewHolder implements PlayableHolder {

    /**
     * Computed from 202.2dp by the first constructor that finds it at -1, then shared by every
     * instance.
     */
    protected static int defaultVideoHeight = -1;
    protected String videoUrl = "";
    protected String coverUrl = "";
    protected NewsActionBinder actionBinder;
    protected ImageView coverImage;
    protected int position;
    /**
     * Reset to true on every bind; autoPlayIfNeeded does nothing while it is false.
     */
    private boolean canAutoPlay = true;

    /**
     * Built lazily once per holder and reused each time a player is initialized.
     */
    private PlayerListener playerListener = null;
    private long startTime;

    /**
     * Playback from a tap starts only from the dialog's onLoginSuccess callback.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginPromptDialog loginPromptDialog = new LoginPromptDialog(getContext(), newsItem) {
                @Override
                protected void onLoginSuccess() {
                    startPlayVideo();
                }
            };
            loginPromptDialog.show(videoUrl);
        }
    };
    /**
     * Set true on each attachPlayerListener and cleared by the first state-3 report, so each
     * player start logs at most one wait time.
     */
    boolean isLoadingStarted = false;
    protected VideoLoadingView loadingView;
    protected TextView durationView;
    protected ViewGroup playerContainer;
    protected PlayerViewContainer playerViewContainer;
    protected View dividerLine;

    private DogPlayerView playerView;

    public AbstractVideoViewHolder(View itemView) {
        super(itemView);

        loadingView = findView(R.id.video_loading_view);
        durationView = findView(R.id.video_duration_tv);
        playerContainer = findView(R.id.news_video_player);
        playerViewContainer = findView(R.id.container);
        dividerLine = findView(R.id.news_divide_line_view);
        if (defaultVideoHeight == -1) {
            defaultVideoHeight = DeviceUtils.dipToPx(getContext(), 202.2f);
        }
    }


    private void startPlayVideo() {
        // Other players are stopped before the URL check, so a tap on a row with an empty URL
        // still stops playback elsewhere.
        VideoController.stopOthers();
        if (TextUtils.isEmpty(videoUrl)) {
            Logger.debug("", "### ======> video url is empty : ");
        } else {
            ShareBarHelper.hideShowingBar();
            initPlayer();
            reportClickAndRead();
            ActionDispatcher.getInstance().dispatch(ActionBuilder.buildClick(getNewsItem(), getItemPosition()));
        }
    }

    private void initPlayer() {
        attachPlayerListener();
        // The listener is attached before the player is created, so the measured wait covers
        // player creation too.
        playerView = getVideoController().createPlayer(this, playerViewContainer, getPlayerType());
        playerView.setTitle(newsItem.title);
        setupPlayerView();
    }

    private void releasePlayer() {
        resetLoadingState();
        VideoController.releasePlayerView(playerView);
        getVideoController().release();
    }

    private void reportClickAndRead() {
        if (actionBinder != null) {
            actionBinder.reportClick(newsItem);
            actionBinder.logReadArticle(newsItem);
        }

    }

    private boolean isVideoNews() {
        // TextUtils.isEmpty also rejects a null itemType, so the equals calls never run on null.
        return !TextUtils.isEmpty(newsItem.itemType) && (newsItem.itemType.equals("youtube_video") || newsItem.itemType.equals("video"));
    }

    private void autoPlayIfNeeded() {
        // All four conditions must hold: autoplay allowed, controller idle, the controller
        // reporting isPlaying for this row's URL, and this holder being the controller's current
        // one.
        if (canAutoPlay && isPlaybackIdle() && isPlayingUrl() && isCurrentHolder()) {
            showLoadingState();
            // When longClickEnabled is false a play request is posted as an EventBus event;
            // otherwise the subclass's playVideo runs directly.
            if (shouldAutoStart()) {
                sendPlayEvent();
            } else {
                playVideo();
            }
        }
    }

    private void loadCover(String coverUrl) {
        // The cover ImageView is taken from the loading view on every load.
        coverImage = loadingView.getVideoCover();
        if (coverImage != null) {
            if (TextUtils.isEmpty(coverUrl)) {
                coverImage.setImageResource(placeholderRes());
            } else {
                loadImage(coverUrl, coverImage, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failures reach onCoverLoadFailed only while the network is available;
                        // offline failures are not passed on.
                        if (BelvaLinApp.getInstance().getDataManager().isNetworkAvailable()) {
                            onCoverLoadFailed();
                        }
                    }
                });
            }
        }
    }

    private boolean isPlaybackIdle() {
        return getVideoController().getPlaybackState() == VideoController.STATE_IDLE;
    }

    private boolean isPlayingUrl() {
        return getVideoController().isPlaying(videoUrl);
    }

    private boolean isCurrentHolder() {
        return equals(getVideoController().getCurrentHolder());
    }

    @Override
    protected NewsActionBinder createItemBinder() {
        return new NewsActionMoreBinder(itemView);
    }

    /**
     * Each manager is cleared unless it already holds a player for this URL. The clearing happens
     * even when videoUrl is empty; a player is only initialized when a URL exists.
     */
    public void preparePlayer() {
        if (!PlayerManager.getInstance().hasPlayer(videoUrl)) {
            PlayerManager.getInstance().clear();
        }
        if (!PlaybackManager.getInstance().hasPlayer(videoUrl)) {
            PlaybackManager.getInstance().clear();
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            ShareBarHelper.hideShowingBar();
            initPlayer();
        }
    }

    public abstract VideoController getVideoController();

    protected void attachPlayerListener() {
        // The clock restarts on every call, even when the listener already exists.
        startTime = System.currentTimeMillis();
        isLoadingStarted = true;
        if (playerListener == null) {
            // check waiting loading
            playerListener = new PlayerListener() {
                @Override
                public void onStateChanged(int state) {
                    // Only state 3 ends the measured wait. With a stats tag of "list" the event
                    // name becomes play_video_wait_time_list_v2, with the elapsed milliseconds
                    // under time_ms.
                    if (state == 3) {
                        if (isLoadingStarted) {
                            isLoadingStarted = false;
                            long loadingTime = System.currentTimeMillis() - startTime;
                            // A zero elapsed time is not logged.
                            if (loadingTime > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("time_ms", loadingTime);
                                Logger.debug("", "### play video wait ts : " + loadingTime);
                                AnalyticsEvents.logEvent("play_video_wait_time_" + getStatsTag() + "_v2", bundle);
                            }
                        }
                    }
                }
            };
        }
        // Set on the controller on every call, so whichever controller the subclass returns gets
        // the shared listener.
        getVideoController().setListener(playerListener);
    }

    protected abstract String getStatsTag();

    protected abstract void setupPlayerView();

    /**
     * Hides the duration and the loading overlay before asking the controller to play the stored
     * videoUrl.
     */
    protected final void startPlayback() {
        hideDuration();
        getVideoController().play(videoUrl);
    }

    protected boolean shouldAutoStart() {
        return !longClickEnabled;
    }

    public abstract void playVideo();

    protected abstract String getVideoUrl();

    public boolean isVideoCached() {
        return getVideoController().isCached(videoUrl);
    }

    /**
     * Passed to createPlayer; subclasses override it to choose another type.
     */
    protected int getPlayerType() {
        return 1;
    }

    protected void onCoverLoadFailed() {

    }

    /**
     * Shows the title, duration and loading overlay; resetLoadingState hides the first two and
     * dismisses the overlay.
     */
    public void showLoadingState() {
        titleView.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.VISIBLE);
        loadingView.show();
    }

    public void resetLoadingState() {
        hideTitle();
        durationView.setVisibility(View.GONE);
        loadingView.dismiss();
    }

    protected void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    /**
     * Uses loadingView.hide rather than dismiss, unlike resetLoadingState.
     */
    public void hideDuration() {
        durationView.setVisibility(View.GONE);
        loadingView.hide();
    }

    public void clearPlayerContainer() {
        if (playerViewContainer != null) {
            playerViewContainer.removeAllViews();
        }
    }

    /**
     * A type-1 ItemInfo carrying this row's item and position, with the cover URL placed in
     * subtitle.
     */
    protected void sendPlayEvent() {
        ItemInfo info = new ItemInfo(1, newsItem, position);
        info.subtitle = coverUrl;
        EventBus.getDefault().post(info);
    }

    public boolean isFavorite() {
        return longClickEnabled;
    }

    /**
     * The checks run in order and later ones override earlier ones. The top divider shows only for
     * "video" or "youtube_video" items not at position 0 that allow autoplay while
     * longClickEnabled is false. For example, a video at position 2 with autoplay disallowed ends
     * up GONE. When longClickEnabled is true, the bottom divider is shown instead.
     */
    private void updateDividers(int position) {
        if (dividerLine != null && newsItem != null) {
            if (isVideoNews()) {
                if (position == 0) {
                    dividerLine.setVisibility(View.GONE);
                } else {
                    dividerLine.setVisibility(View.VISIBLE);
                }
            } else {
                dividerLine.setVisibility(View.GONE);
            }
            if (!newsItem.isAllowAutoplay()) {
                dividerLine.setVisibility(View.GONE);
            }

            if (isFavorite()) {
                dividerLine.setVisibility(View.GONE);
                View dividerBottomLine = findView(R.id.news_divide_bottom_line_view);
                if (dividerBottomLine != null) {
                    dividerBottomLine.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    public void setCanAutoPlay(boolean canAutoPlay) {
        this.canAutoPlay = canAutoPlay;
    }

    public NewsItem getNewsItem() {
        return newsItem;
    }

    public int getItemPosition() {
        return position;
    }

    @Override
    public void bind(int position, NewsItem newsItem) {
        // Autoplay permission is restored because a recycled holder may have had it turned off for
        // its previous item.
        canAutoPlay = true;
        showLoadingState();
        this.newsItem = newsItem;
        this.position = position;
        // newsItem is assigned first because the subclass's getVideoUrl may read it.
        videoUrl = getVideoUrl();
        // The binder is created once per holder, while the favorites flag and the item are applied
        // on every bind.
        if (actionBinder == null) {
            actionBinder = createItemBinder();
            actionBinder.attachLikeButton(itemView);
        }
        actionBinder.setFromFavorites(longClickEnabled);
        actionBinder.bind(newsItem, position);
        ImageItem coverImage = null;
        // Cleared so that a recycled holder whose new item has no images shows the placeholder,
        // not the previous cover; setCoverSize then receives null.
        coverUrl = "";
        if (newsItem.images.size() > 0) {
            coverImage = pickImage(newsItem.images.get(0), false);
            coverUrl = coverImage.url;
        }
        loadCover(coverUrl);
        setCoverSize(coverImage);


        TextSizeManager.getInstance().applyTextSize(titleView);
        titleView.setText(TextFormatter.getInstance().format(newsItem.title));
        titleView.setVisibility(View.VISIBLE);
        // A literal "null" string is treated as a missing duration, like an empty or null one.
        if (!TextUtils.isEmpty(newsItem.duration) && !"null".equals(newsItem.duration)) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(newsItem.duration);
        } else {
            durationView.setVisibility(View.GONE);
        }
        updateDividers(position);
        setLongClickTarget(loadingView);
        // The detach callback is where autoplay is attempted.
        playerViewContainer.setOnDetachListener(new PlayerViewContainer.OnDetachListener() {
            @Override
            public void onDetach() {
                autoPlayIfNeeded();
            }
        });
        loadingView.setOnClickListener(playClickListener);
    }

    protected abstract void setCoverSize(ImageItem coverImage);

    @Override
    protected void dispatchItemClick(NewsItem item, ItemCallback<NewsItem> callback) {
        ActionGuard.lock(itemView);
        EventBus.getDefault().post(new ItemPosition(2));
        // The source is "favorite" when longClickEnabled is true, otherwise the item's own news
        // source.
        NewsDetailPresenter.jumpToDetailActivity(getContext(), position, newsItem, longClickEnabled ? "favorite" : newsItem.getNewsSource());
        ShareBarHelper.hideShowingBar();
        postItemOpened(newsItem);
    }

    /**
     * Posts a type-1 ItemPosition for the opened item; dispatchItemClick calls it last.
     */
    public static void postItemOpened(NewsItem newsItem) {
        ItemPosition itemPosition = new ItemPosition(newsItem, 1);
        EventBus.getDefault().post(itemPosition);
    }

    @Override
    public void onPlayClick(View view, int i) {
        // Only posts a type-4 ItemInfo for this row; the method itself starts no playback.
        EventBus.getDefault().post(new ItemInfo(4, newsItem, position));
    }

    @Override
    public void onPlayStop(View view, int i) {

    }

    /**
     * A click on the video opens its detail, as a click on the row does.
     */
    public void onVideoClick(View view, int position) {
        // The callback is passed as null; dispatchItemClick here does not use it.
        dispatchItemClick(newsItem, null);
    }

    /**
     * Cached videos start at once; otherwise playback waits for login success, which first updates
     * the language. The url argument only goes to the dialog; startPlayback plays the stored
     * videoUrl.
     */
    protected final void playWithLoginCheck(final String url) {
        if (isVideoCached()) {
            startPlayback();
        } else {
            new LoginPromptDialog(getContext(), newsItem) {
                @Override
                protected void onLoginSuccess() {
                    NewsActionHelper.updateLanguage(AbstractVideoViewHolder.this.getContext(), LanguageManager.getInstance().getLanguageId(AbstractVideoViewHolder.this.getContext()));
                    startPlayback();
                }
            }.show(url);
        }
    }
}
