/*
 * Shows a URL's image only when the shared image helper already has it on disk, through one
 * eagerly built shared instance.
 */
package com.belvalin.preload;

import android.widget.ImageView;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Shows images while data saver keeps the lists from fetching them: an image that is on disk
 * already (loaded before, or by the offline download) is shown from there; others are not fetched
 * and the view keeps its placeholder.
 */
public class ImagePreloader {

    private static final ImagePreloader instance = new ImagePreloader();

    public static ImagePreloader getInstance() {
        return instance;
    }

    public void preload(String url, ImageView view, ImageLoadingListener listener) {
        File file = ImageLoadHelper.getInstance().getDiskCachedFile(url);
        // A null or deleted file does nothing: the view is left untouched and the listener is
        // never called, so callers must not wait on it.
        if (file != null && file.exists()) {
            ImageLoadHelper.getInstance().displayImage(url, view, ImageOptions.getPlainOptions(), listener);
        }
    }
}
