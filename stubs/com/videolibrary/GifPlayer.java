// Stand-in for GifPlayer of com.videolibrary, the list GIF/video player library that no registry
// serves. It takes the row's player view and its cover (the ImageView with id cover inside it).
// There is no player here: start() plays nothing, so the callback hears of no playing or loading,
// and the cover stays on screen with the GIF's first image. A tap on the player view starts it
// unless the callback intercepts the tap.
package com.videolibrary;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belvalin.res.R;

import java.io.File;

public class GifPlayer {

    public interface Callback {
        void onPlaying(boolean auto);

        void onLoaded(boolean auto);

        boolean interceptClick();

        void onFileDownloaded(File file);

        void onStartPlay();
    }

    public ImageView coverImage;
    private String url;
    private Callback callback;

    public GifPlayer(Context context, View playerView) {
        coverImage = (ImageView) playerView.findViewById(R.id.cover);
        if (coverImage == null) {
            coverImage = new ImageView(context);
        }
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null || !callback.interceptClick()) {
                    start();
                }
            }
        });
    }

    /**
     * animated: whether the url is an animated GIF rather than a video.
     */
    public void setSource(String url, boolean animated) {
        this.url = url;
        stop();
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        coverImage.setVisibility(View.VISIBLE);
        Log.w("GifPlayer", "no GIF player here, showing the cover of " + url);
    }

    public void stop() {
        coverImage.setVisibility(View.VISIBLE);
    }
}
