// Stand-in for the app's YouTube list player, which needs the YouTube player that no registry
// serves: the controller of VideoController, kept once for the app.
package com.belvalin.adapters.vh.recycler.news.video.player;

import android.content.Context;

public class PlayerManager extends VideoController {
    private static final PlayerManager instance = new PlayerManager();

    private Context context;

    public static PlayerManager getInstance() {
        return instance;
    }

    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }
}
