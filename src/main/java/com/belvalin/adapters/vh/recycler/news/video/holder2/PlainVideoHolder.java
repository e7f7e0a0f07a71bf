/*
 * A video holder that starts playback through playWithLoginCheck with the stored videoUrl instead
 * of startPlayback, and ignores video clicks.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder2;

import android.view.View;

public class PlainVideoHolder extends VideoHolder {
   public PlainVideoHolder(View itemView) {
    	super(itemView);
    }

    @Override
    public void setupPlayerView() {
        playWithLoginCheck(videoUrl);
    }

    @Override
    protected int getPlayerType() {
        return 4;
    }

    @Override
    public void onVideoClick(View view, int position) {
    }
}
