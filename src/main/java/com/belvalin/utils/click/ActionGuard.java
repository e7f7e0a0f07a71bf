/*
 * Keeps two static timestamps. isFastClick compares the last accepted click against a 500 ms
 * window, and isLocked compares the last lock against one second. expandTouchArea posts to the
 * parent, so the hit rectangle is read after layout, then installs a TouchDelegate on that parent.
 */
package com.belvalin.utils.click;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.belvalin.utils.DeviceUtils;

/**
 * Guards user actions: drops repeat clicks, holds a short lock while a screen is being opened,
 * and widens the touch area of small buttons.
 */
public class ActionGuard {

    private static final long CLICK_INTERVAL = 500;
    private static final long LOCK_DURATION = 1000;

    private static long lastClickTime;
    private static long lockTime;

    /**
     * True for a click within 500 ms of the last accepted one. An accepted click is remembered.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // For clicks at 1000 and 1300 ms, the second returns true without updating the time, so a
        // click at 1600 is accepted as 600 ms after the last accepted one.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Locks for one second from now, while the view's click opens another screen.
     */
    public static void lock(View view) {
        lockTime = System.currentTimeMillis();
    }

    public static boolean isLocked() {
        // Before any lock, lockTime is 0, so the difference far exceeds one second and the answer
        // is false.
        return System.currentTimeMillis() - lockTime < LOCK_DURATION;
    }

    /**
     * Widens the view's touch area by the given dp on every side, through its parent, once the
     * view has been laid out. A missing view is skipped.
     */
    public static void expandTouchArea(final View view, final int dp) {
        if (view == null) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                int extra = DeviceUtils.dipToPx(view.getContext(), dp);
                // Negative insets grow the rectangle, e.g. 10 dp at density 2 adds 20 px on each
                // side.
                bounds.inset(-extra, -extra);
                // A parent holds only one TouchDelegate, so widening a second child of the same
                // parent replaces the first child's area.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
