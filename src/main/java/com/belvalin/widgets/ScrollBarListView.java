/*
 * onTouchEvent records each gesture and then passes it on to ListView, so scrolling behaves as
 * usual. The getters read the totals at any time, and nothing ever resets them.
 */
package com.belvalin.widgets;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the detail screen. It records how the reader moved through it: the time spent
 * touching and dragging it, and the point where each touch ended.
 */
public class ScrollBarListView extends ListView {

    private final List<Point> touchUpRecords = new ArrayList<>();
    private long scrollTime = 0;
    /**
     * Set on each first finger down and read when that gesture ends.
     */
    private long touchDownTime = 0;

    public ScrollBarListView(Context context) {
        super(context);
    }

    public ScrollBarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masked actions: extra fingers coming down or lifting fall to default and change nothing.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                // Raw screen coordinates, not coordinates relative to the list.
                touchUpRecords.add(new Point((int) ev.getRawX(), (int) ev.getRawY()));
                // Event times share one clock, so a down at 1000 and an up at 1350 add 350 ms.
                scrollTime += ev.getEventTime() - touchDownTime;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, for example one a parent took over, still counts its time
                // but records no point.
                scrollTime += ev.getEventTime() - touchDownTime;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Milliseconds the reader's finger was on the list, summed over all touches.
     */
    public long getScrollTime() {
        return scrollTime;
    }

    public List<Point> getTouchUpRecords() {
        // Returns the live list, not a copy: later touches appear in it, and changes made by the
        // caller alter the record.
        return touchUpRecords;
    }
}
