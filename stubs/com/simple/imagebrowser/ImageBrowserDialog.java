// Stand-in for ImageBrowserDialog of the com.simple image-browser library, which no registry
// serves: a full-screen dialog that pages through images with the adapter it is given, starting
// at the page it was made with. With swipe-to-dismiss on, an up or down fling closes it.
package com.simple.imagebrowser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.simple.imagebrowser.widgets.HackyViewPager;

public class ImageBrowserDialog extends Dialog {

    private final HackyViewPager viewPager;
    private final int startIndex;
    private boolean swipeToDismiss = false;
    private final GestureDetector gestureDetector;

    public ImageBrowserDialog(Context context, int startIndex) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.startIndex = startIndex;
        viewPager = new HackyViewPager(context);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (swipeToDismiss && Math.abs(velocityY) > Math.abs(velocityX)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(Math.min(startIndex, Math.max(adapter.getCount() - 1, 0)));
    }

    public void setSwipeToDismiss(boolean swipeToDismiss) {
        this.swipeToDismiss = swipeToDismiss;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
