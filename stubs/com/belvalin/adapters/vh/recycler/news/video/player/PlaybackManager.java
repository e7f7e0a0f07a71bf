// Stand-in for the app's mp4 list player, which needs ExoPlayer that no registry serves: the
// controller of VideoController, kept once for the app.
package com.belvalin.adapters.vh.recycler.news.video.player;

import android.content.Context;

public class PlaybackManager extends VideoController {
    private static final PlaybackManager instance = new PlaybackManager();

    private Context context;

    public static PlaybackManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
