/*
 * Adds a GIF player to the detail header, built on the player view of its own layout. It keeps the
 * url it last gave the player, so the header's owner can rebind it, start it, pause it and release
 * it.
 */
package com.belvalin.mvp.ui.newsdetail.headers;

import android.app.Activity;

import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;
import com.videolibrary.GifPlayer;

/**
 * Header of GIF items: a GIF player above the title, whose cover is the header's cover image.
 */
public class GifDetailHeaderView extends DetailHeaderView {

    private final GifPlayer gifPlayer;
    private String gifUrl;

    public GifDetailHeaderView(Activity activity) {
        super(activity);
        // The player view can be found here only because the superclass constructor already
        // inflated this class's layout through getLayoutId.
        gifPlayer = new GifPlayer(activity, findViewById(R.id.news_video_player));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_detail_gif_header;
    }

    /**
     * The player gets the item's GIF only when it differs from the one it has, so that binding the
     * same item again does not stop it.
     */
    @Override
    public void bindNews(NewsItem newsItem) {
        super.bindNews(newsItem);
        // gifUrl starts as null, so the first bind always sets the source.
        if (!newsItem.videoUrl.equals(gifUrl)) {
            gifUrl = newsItem.videoUrl;
            gifPlayer.setSource(gifUrl, newsItem.isShortVideo());
        }
    }

    public void startPlayback() {
        gifPlayer.start();
    }

    public void pausePlayback() {
        gifPlayer.stop();
    }

    /**
     * Stops the GIF and lets go of the player's listener.
     */
    public void releasePlayback() {
        gifPlayer.stop();
        gifPlayer.setListener(null);
    }
}
