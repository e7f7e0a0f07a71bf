/*
 * Puts a loaded bitmap into an ImageView that is held only weakly.
 */
package com.belvalin.ads.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvalin.ads.callback.LoadCallback;

import java.lang.ref.WeakReference;

/**
 * Shows the loaded bitmap in an ImageView, if the view is still there.
 */
public class ImageViewLoadCallback extends LoadCallback {
    private final WeakReference<ImageView> imageViewRef;

    public ImageViewLoadCallback(ImageView imageView) {
        // A weak reference lets the view, and whatever it holds, be collected while the load is
        // still running.
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        ImageView imageView = imageViewRef.get();
        // If the view was collected, the bitmap is dropped.
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
