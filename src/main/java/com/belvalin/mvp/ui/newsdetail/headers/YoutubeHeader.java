/*
 * Keeps the bound item so it can pick the video controller, and measures played time with the
 * elapsed-realtime clock. startPlayback opens a run and pausePlayback closes it into the total.
 * getPlayPercent adds any open run and divides by the item's parsed duration.
 */
package com.belvalin.mvp.ui.newsdetail.headers;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.belvalin.adapters.vh.recycler.news.video.player.PlaybackManager;
import com.belvalin.adapters.vh.recycler.news.video.player.PlayerManager;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoController;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

/**
 * Header of video items: the title and media bar under the screen's player. It starts and pauses
 * the player of the item (the YouTube player for live videos, the mp4 player for the others, as
 * VideoDetailActivity picks the holder) and counts the time the video was played, which is the
 * reading progress of a video.
 */
public class YoutubeHeader extends DetailHeaderView {

    private NewsItem newsItem;
    private long playedMillis = 0;
    /**
     * -1 means no run is open; otherwise it holds the elapsedRealtime at which the run started.
     */
    private long playStartTime = -1;

    public YoutubeHeader(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_detail_video_header;
    }

    @Override
    public void bindNews(NewsItem newsItem) {
        super.bindNews(newsItem);
        this.newsItem = newsItem;
    }

    private VideoController getVideoController() {
        // Before bindNews, with no item, the mp4 controller is used.
        return newsItem != null && newsItem.isLiveVideo() ? PlayerManager.getInstance() : PlaybackManager.getInstance();
    }

    public void startPlayback() {
        // A second start during a run keeps the first start time, so the run is neither reset nor
        // counted twice.
        if (playStartTime < 0) {
            playStartTime = SystemClock.elapsedRealtime();
        }
        getVideoController().play();
    }

    public void pausePlayback() {
        if (playStartTime >= 0) {
            playedMillis += SystemClock.elapsedRealtime() - playStartTime;
            playStartTime = -1;
        }
        getVideoController().stop();
    }

    /**
     * The played time over the video's duration, at most 1; 0 while the duration is unknown.
     */
    public float getPlayPercent() {
        long duration = parseDuration(newsItem != null ? newsItem.duration : "");
        if (duration <= 0) {
            return 0f;
        }
        long played = playedMillis;
        if (playStartTime >= 0) {
            played += SystemClock.elapsedRealtime() - playStartTime;
        }
        // Example: a run of 135000 ms on a duration of "4:30" (270000 ms) gives 0.5. Played time
        // beyond the duration still gives 1.
        return Math.min(1f, played * 1.0f / duration);
    }

    /**
     * "mm:ss" or "hh:mm:ss" in milliseconds; 0 when it does not parse.
     */
    private static long parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : duration.split(":")) {
                // Each part first multiplies the total by 60, so "1:02:03" gives ((1 × 60) + 2) ×
                // 60 + 3 = 3723 s, which is 3723000 ms. A part that is not a number makes the
                // whole result 0.
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }
}
