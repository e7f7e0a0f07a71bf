/*
 * The constructor builds both children in code, the cover below and the label centred above it,
 * and the three state methods only switch visibility. getVideoCover hands the cover out so that
 * the caller loads the image into it.
 */
package com.belvalin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.res.R;

/**
 * The face of a video row before it plays: the cover image with a play label on it. show() puts
 * both up, dismiss() leaves the cover alone, hide() takes the whole view away for the player.
 */
public class VideoLoadingView extends FrameLayout {
    private ImageView coverView;
    private TextView playView;

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playView = new TextView(context);
        playView.setText(R.string.video_play);
        playView.setTextColor(Color.WHITE);
        playView.setBackgroundColor(getResources().getColor(R.color.video_overlay));
        // 8dp in pixels: at density 2 the label gets 16px above and below and 32px at each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        playView.setPadding(padding * 2, padding, padding * 2, padding);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getVideoCover() {
        return coverView;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The label is shown again as well, since dismiss may have hidden it.
        playView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE, so the view also gives up its layout space; the label keeps its own visibility
        // until show runs.
        setVisibility(View.GONE);
    }

    public void dismiss() {
        // The view is made visible too, in case hide ran before.
        setVisibility(View.VISIBLE);
        playView.setVisibility(View.GONE);
    }
}
