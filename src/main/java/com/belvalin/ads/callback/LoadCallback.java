/*
 * ImageViewLoadCallback is one subclass, putting the bitmap into a view.
 */
package com.belvalin.ads.callback;

import android.graphics.Bitmap;

/**
 * Result of an AdImageLoader load, on the main thread. A failure is ignored unless onFailed is
 * overridden.
 */
public abstract class LoadCallback {
    public abstract void onLoaded(Bitmap bitmap);

    public void onFailed() {
    }
}
