/*
 * Inflates the check-in entry layout into this frame and keeps references to its two star views. A
 * handler bound to the main looper has every pending callback and message cleared when the view
 * leaves its window. A click made through performClick is recorded in a flag before the normal
 * click handling runs.
 */
package com.belvalin.mvp.ui.promotion.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvalin.res.R;

public class CheckInLayout extends FrameLayout {

    private View starLeftTop;
    private View starRightBottom;

    /**
     * Work posted through this handler runs on the UI thread, and anything still queued is dropped
     * in onDetachedFromWindow.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean clicked = false;

    private int counter = 0;

    public CheckInLayout(Context context) {
        this(context, null);
    }

    public CheckInLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.checkin_entry_layout, this);

        starLeftTop = findViewById(R.id.star_left_top);
        starRightBottom = findViewById(R.id.star_right_bottom);
    }

    boolean flag = false;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean performClick() {
        clicked = true;
        return super.performClick();
    }

}
