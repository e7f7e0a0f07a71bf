/*
 * Shows a short looping video in a list row through a GifPlayer. bind stops every player in
 * VideoPlayerRegistry and wires the player callbacks. It sizes the texture and cover views from
 * the first image, fitted within a width and height shared by all instances. Title, source and the
 * action binder are filled in too. A manual play or an automatic load may open the detail screen,
 * with launches at least one second apart. onPlayClick starts the player only when autoplay is
 * allowed: always on Wi-Fi, and on mobile data only if a remote config flag is set. The registry
 * is used to keep other rows from playing at the same time.
 */
package com.belvalin.adapters.vh.recycler.news.video.gif;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.belvalin.adapters.imagesize.ImageSizeCalculator;
import com.belvalin.adapters.newsaction.NewsActionBinder;
import com.belvalin.adapters.newsaction.NewsActionMoreBinder;
import com.belvalin.adapters.vh.recycler.news.image.ImageNewsViewHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.config.DynamicConfig;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.presenter.SocialPresenter;
import com.belvalin.mvp.ui.main.newslist.utils.VideoPlayerRegistry;
import com.belvalin.mvp.ui.newsdetail.helper.DetailLauncher;
import com.belvalin.res.R;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.stats.builder.ActionBuilder;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.Logger;
import com.belvalin.utils.TextFormatter;
import com.belvalin.utils.click.ActionGuard;
import com.belvalin.utils.gif.GifFileSaver;
import com.videolibrary.GifPlayer;
import com.videolibrary.list.holder.PlayableHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GifViewHolder extends ImageNewsViewHolder implements PlayableHolder {

    public GifPlayer gifPlayer;
    /**
     * Receives each file the player reports as downloaded.
     */
    private GifFileSaver gifSaver = new GifFileSaver();

    ImageButton whatsappButton;

    /**
     * Static, so they are computed once by the first constructor and shared by all rows.
     */
    private static int maxWidth, maxHeight;

    private View videoPlayerView;
    View textureView;
    View coverView;
    private boolean gifLoaded = false;
    /**
     * Row and title clicks open the detail screen through actionBinder, which is created in the
     * first bind.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionBinder.openDetail(newsItem);
        }
    };
    /**
     * Time of the last detail launch, used for the one-second throttle; it starts at 0, so the
     * first launch always passes.
     */
    private long lastClickTime = 0L;
    private DetailLauncher detailLauncher;

    NewsActionBinder actionBinder;

    public GifViewHolder(View itemView) {
        super(itemView);
        videoPlayerView = itemView.findViewById(R.id.news_video_player);
        textureView = itemView.findViewById(R.id.texture_view);
        coverView = itemView.findViewById(R.id.cover);
        gifPlayer = new GifPlayer(itemView.getContext(), videoPlayerView);
        sourceView = findView(R.id.news_action_source);
        whatsappButton = findView(R.id.news_action_whatsapp_btn);
        bindClickListeners(itemView);

        // If dipToPx gives 72 for 24dp, a 1080px-wide screen yields a maxWidth of 1008.
        if (maxWidth <= 0) {
            Point screenSize = DeviceUtils.getScreenSize(getContext());
            maxWidth = screenSize.x - DeviceUtils.dipToPx(getContext(), 24f);
            maxHeight = DeviceUtils.dipToPx(getContext(), 202f);
        }
    }

    /**
     * Returns true on Wi-Fi. Otherwise it needs both a mobile network and the config flag, so with
     * neither connection type it returns false.
     */
    public static boolean isAutoPlayAllowed() {
        BelvaLinApp app = BelvaLinApp.getInstance();
        boolean wifi = DeviceUtils.isWifi(app);
        if (wifi) {
            return true;
        } else {
            return DeviceUtils.isMobileNetwork(app) && DynamicConfig.getInstance().isAutoPlayGif();
        }
    }

    @Override
    protected NewsActionBinder createItemBinder() {
        return new NewsActionMoreBinder(itemView);
    }

    /**
     * Stops every registered player, then starts this one under the same autoplay check as a tap.
     */
    public void playExclusively() {
        VideoPlayerRegistry.stopAll();
        onPlayClick(itemView, getAdapterPosition());
    }

    public GifPlayer getGifPlayer() {
        return gifPlayer;
    }

    private void bindClickListeners(View view) {
        if (titleView != null) {
            titleView.setOnClickListener(clickListener);
        }
        itemView.setOnClickListener(clickListener);
        if (whatsappButton != null) {
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialPresenter socialPresenter = new SocialPresenter(MainActivity.getInstance());
                    socialPresenter.attach(getContext(), null);
                    socialPresenter.shareToWhatsApp(newsItem);
                    AnalyticsEvents.logShare("list", "whatsapp", newsItem.itemType);
                }
            });
        }
    }

    @Override
    public void bind(final int position, final NewsItem newsItem) {
        // Clears all registered playback before the holder takes a new item, so no other row keeps
        // running.
        VideoPlayerRegistry.stopAll();
        this.newsItem = newsItem;
        gifPlayer.setSource(newsItem.videoUrl, newsItem.isShortVideo());
        gifPlayer.setListener(new GifPlayer.Callback() {
            @Override
            public void onPlaying(boolean auto) {
                logPlaying(auto);
                // A manual play opens the detail screen; onLoaded does the same only for automatic
                // loads.
                if (!auto && detailJumpEnabled) {
                    actionBinder.reportClick(newsItem);
                    actionBinder.logReadArticle(newsItem);
                    openDetailThrottled(newsItem, position);
                }
            }

            @Override
            public void onLoaded(boolean auto) {
                gifLoaded = true;
                logLoading(auto);
                if (auto) {
                    if (detailJumpEnabled) {
                        actionBinder.reportClick(newsItem);
                        actionBinder.logReadArticle(newsItem);
                        openDetailThrottled(newsItem, position);
                    }
                }
            }

            @Override
            public boolean interceptClick() {
                // Items of type 15 consume the click. They open the detail screen unless
                // ActionGuard is locked, and return true; all other items return false.
                boolean isLiveVideo = newsItem.type == 15;
                if (isLiveVideo && !ActionGuard.isLocked()) {
                    actionBinder.openDetail(newsItem);
                }
                return isLiveVideo;
            }


            @Override
            public void onFileDownloaded(File file) {
                gifSaver.save(file);
                Logger.debug("", "### download gif file : " + file.getAbsolutePath());
            }

            @Override
            public void onStartPlay() {
                // Stops every other registered player, so this holder becomes the one playing.
                VideoPlayerRegistry.stopAll();
                VideoPlayerRegistry.register(GifViewHolder.this);
            }
        });
        // Without images, a placeholder is shown and an ImageItem built from (null, 2, 1) still
        // gives the views a size.
        if (newsItem.images.size() > 0) {
            ImageItem imageItem = pickImage(newsItem.images.get(0), false);
            loadImage(imageItem.url, gifPlayer.coverImage);
            updateSize(imageItem);
        } else {
            gifPlayer.coverImage.setImageResource(R.drawable.imageloading_color_1);
            ImageItem image = new ImageItem(null, 2, 1);
            updateSize(image);
        }
        if (titleView != null) {
            if (!TextUtils.isEmpty(newsItem.title)) {
                titleView.setText(TextFormatter.getInstance().format(newsItem.title));
                titleView.setVisibility(View.VISIBLE);
            } else {
                // An empty title clears the text but leaves its visibility unchanged.
                titleView.setText("");
            }
        }
        // Unlike the item, the favorites flag is applied only when the binder is first created.
        if (actionBinder == null) {
            actionBinder = createItemBinder();
            actionBinder.attachLikeButton(itemView);
            actionBinder.setFromFavorites(longClickEnabled);
        }
        actionBinder.bind(newsItem, position);
        setLongClickTarget(itemView);
        setLongClickTarget(textureView);
        if (sourceView != null) {
            if (!TextUtils.isEmpty(newsItem.source)) {
                sourceView.setText(newsItem.source);
                sourceView.setVisibility(View.VISIBLE);
            } else {
                sourceView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSize(ImageItem imageItem) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        // The fitted [width, height] is applied to both the texture view and the cover, so the two
        // always match.
        int[] size = ImageSizeCalculator.computeFitSize(imageItem.width, imageItem.height, maxWidth, maxHeight);
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        textureView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        coverParams.width = size[0];
        coverParams.height = size[1];
        coverView.setLayoutParams(coverParams);
    }

    public void disableClick() {
        itemView.setOnClickListener(null);
        if (titleView != null) {
            titleView.setOnClickListener(null);
        }
    }

    /**
     * Once disableDetailJump clears it, nothing in this class sets it back.
     */
    private boolean detailJumpEnabled = true;

    public void disableDetailJump() {
        detailJumpEnabled = false;
    }

    private void openDetailThrottled(NewsItem newsItem, int position) {
        // For example, a call 800ms after the last launch is ignored, while one 1200ms after it
        // goes through.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            if (detailLauncher == null) {
                detailLauncher = new DetailLauncher();
            }
            detailLauncher.notePosition(newsItem, position);
            // The source is chosen from the binder's favorites flag.
            detailLauncher.launch(newsItem, 1.0f, NewsActionBinder.getNewsSource(actionBinder.isFromFavorites(), newsItem), null);
            ActionDispatcher.getInstance().dispatch(ActionBuilder.buildClick(this.newsItem, position));
            lastClickTime = System.currentTimeMillis();
        }
    }

    public boolean isGifLoaded(){
        return gifLoaded;
    }

    /**
     * Logs the same "auto" or "manual" value to Flurry and to AnalyticsEvents.
     */
    private void logLoading(boolean auto) {
        Map<String, String> params = new HashMap<>();
        params.put("loading", auto ? "auto" : "manual");
        FlurryAgent.logEvent("gif-loading", params);
        AnalyticsEvents.logGifLoad(auto ? "auto" : "manual");
    }

    private void logPlaying(boolean auto) {
        Map<String, String> params = new HashMap<>();
        params.put("playing", auto ? "auto" : "manual");
        FlurryAgent.logEvent("gif-playing", params);
        AnalyticsEvents.logGifPlay(auto ? "auto" : "manual");
    }


    /**
     * Left empty, so this call sets no listener; clicks come from bindClickListeners.
     */
    @Override
    public void setNewsClickListener(NewsItem newsItem, ItemCallback<NewsItem> callback) {
    }

    @Override
    public void onPlayClick(View view, int i) {
        // Stops the others first, so a tap stops playback elsewhere even when autoplay is not
        // allowed.
        VideoPlayerRegistry.stopAll();
        if (isAutoPlayAllowed() && gifPlayer != null) {
            gifPlayer.start();
            VideoPlayerRegistry.register(this);
        }
    }

    @Override
    public void onPlayStop(View view, int i) {
        // Unregisters the holder after stopping, so the registry no longer lists it.
        if (gifPlayer != null) {
            gifPlayer.stop();
            VideoPlayerRegistry.unregister(this);
        }
    }
}
