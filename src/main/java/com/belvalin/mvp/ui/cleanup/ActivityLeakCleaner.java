/*
 * Walks a view tree depth first, from the activity's decor view or the fragment's root. It clears
 * the callback of each view's background and, for image views, of the image drawable. The views
 * keep their drawables; only the drawable's link back to the view is cut, so this belongs after
 * the screen is no longer shown.
 */
package com.belvalin.mvp.ui.cleanup;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Unhooks the drawables of a screen's views from those views, so a drawable that outlives the
 * screen (a cached or shared one) does not keep its views, and through them the activity, alive.
 */
public class ActivityLeakCleaner {

    public static void clean(Activity activity) {
        // Without a window there is nothing to walk.
        if (activity.getWindow() != null) {
            unbindDrawables(activity.getWindow().getDecorView());
        }
    }

    /**
     * For a fragment whose view is being destroyed.
     */
    public static void clean(Fragment fragment) {
        // getView can be null here, and unbindDrawables then returns without doing anything.
        unbindDrawables(fragment.getView());
    }

    private static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        unbind(view.getBackground());
        if (view instanceof ImageView) {
            unbind(((ImageView) view).getDrawable());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion goes as deep as the view tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    private static void unbind(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }
}
