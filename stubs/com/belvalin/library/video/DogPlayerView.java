// Stand-in for DogPlayerView of the video player library com.belvalin.library.video, which no
// registry serves. There is no video player here, so the view shows the video's title and says
// that the video cannot be played.
package com.belvalin.library.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DogPlayerView extends LinearLayout {
    private final TextView titleView;
    private final TextView messageView;

    public DogPlayerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        messageView = new TextView(context);
        messageView.setTextColor(Color.LTGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText("This video cannot be played here.");
        addView(messageView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
