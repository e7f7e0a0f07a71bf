/*
 * Works out the target width and height of an ImageView for image decoding.
 */
package com.belvalin.ads.image;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The size an image for a view needs: the view's size once laid out, else its fixed layout size,
 * else 0 (any size).
 */
public final class ViewSizes {

    public static int getWidth(ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = view.getWidth() > 0 ? view.getWidth() : params != null ? params.width : 0;
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) from the layout params become 0 here: a view not
        // yet laid out with width -1 yields 0.
        return Math.max(width, 0);
    }

    public static int getHeight(ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = view.getHeight() > 0 ? view.getHeight() : params != null ? params.height : 0;
        return Math.max(height, 0);
    }
}
