// Stand-in for PlayerViewContainer of the video player library com.belvalin.library.video, which no
// registry serves: the frame in a row that holds the player view, and tells its listener when a
// view leaves it.
package com.belvalin.library.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerViewContainer extends FrameLayout {

    public interface OnDetachListener {
        void onDetach();
    }

    private OnDetachListener onDetachListener;

    public PlayerViewContainer(Context context) {
        super(context);
    }

    public PlayerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDetachListener(OnDetachListener listener) {
        this.onDetachListener = listener;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (onDetachListener != null) {
            onDetachListener.onDetach();
        }
    }
}
