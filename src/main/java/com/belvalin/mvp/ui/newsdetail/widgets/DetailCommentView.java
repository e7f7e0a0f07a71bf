/*
 * The count text is written into a child found by id. The tip is a PopupWindow that goes away
 * three ways: a tap on it, a 3 s timer on a main-looper handler, or the view leaving its window.
 * Every path ends in dismissTipWindow, which also cancels the timer.
 */
package com.belvalin.mvp.ui.newsdetail.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvalin.res.R;

/**
 * The comment entry of the detail bottom bar, with the comment count. It can show a short tip
 * above itself that asks the reader to comment.
 */
public class DetailCommentView extends LinearLayout {

    private static final long TIP_DURATION = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow tipWindow;

    public DetailCommentView(Context context) {
        super(context);
    }

    public DetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommentCount(int count) {
        // The layout must hold a TextView with this id among the children, or this throws.
        TextView countView = (TextView) findViewById(R.id.detail_comment_count);
        countView.setText(String.valueOf(count));
    }

    /**
     * Shows the tip above the comment entry for 3 s. Nothing shows while the view is not attached
     * to a window.
     */
    public void showCommentTipWindow() {
        // A popup can't be shown without a window token, and a second tip is refused while one is
        // visible.
        if (getWindowToken() == null || (tipWindow != null && tipWindow.isShowing())) {
            return;
        }
        View tipView = LayoutInflater.from(getContext()).inflate(R.layout.detail_comment_tip, null);
        tipWindow = new PopupWindow(tipView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTipWindow();
            }
        });
        int[] location = new int[2];
        getLocationInWindow(location);
        // With BOTTOM gravity, y is measured up from the window's bottom. A y equal to the view's
        // height therefore puts the tip just above a bar at the window's bottom: for a 48 px bar,
        // the tip's lower edge sits 48 px up.
        tipWindow.showAtLocation(this, Gravity.START | Gravity.BOTTOM, location[0], getHeight());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissTipWindow();
            }
        }, TIP_DURATION);
    }

    public void dismissTipWindow() {
        // Clears every pending post of this handler, which holds only the timer.
        handler.removeCallbacksAndMessages(null);
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
        tipWindow = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissTipWindow();
        super.onDetachedFromWindow();
    }
}
