/*
 * A YouTube holder variant that starts playback through the login check with an empty url, reports
 * player type 4 and ignores video clicks.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder;

import android.view.View;

public class EmptyVideoHolder extends YoutubeViewHolder {
    public EmptyVideoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void setupPlayerView() {
        playWithLoginCheck("");
    }

    @Override
    protected int getPlayerType() {
        return 4;
    }

    @Override
    public void onVideoClick(View view, int position) {

    }
}
