/*
 * Loads a notification image with Universal Image Loader and answers a non-null listener only
 * through onLoadingComplete. It passes the loaded bitmap, or a bundled default drawable when the
 * URL is empty, the network is down, or the load fails or is cancelled. Subclasses must set the
 * context field before loading, because both the network check and the fallback decode read it.
 */
package com.belvalin.push.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PushImageLoader {

    public static final int defaultImageRes = R.drawable.notify_news_loading;
    public static final String defaultImageUri = "drawable://" + defaultImageRes;

    private static final DisplayImageOptions displayOptions;

    static {
        // One options object is built once and shared by every load.
        displayOptions = ImageOptions.getPlainOptions();
    }

    protected Context context;

    protected void loadImageOrDefault(String url, ImageSize targetSize, int defaultRes, final SimpleImageLoadingListener listener) {
        String finalImageUri = url;
        // Without network the default image is loaded straight away and the URL is not tried.
        if (TextUtils.isEmpty(url) || !DeviceUtils.isNetworkAvailable(context))
            finalImageUri = defaultImageUri;
        ImageLoader.getInstance().loadImage(finalImageUri, targetSize, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null)
                    listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failure is reported as completion with the decoded defaultRes, so listeners
                // need no failure path. The imageUri passed on is still the one that failed.
                if (listener != null)
                    listener.onLoadingComplete(imageUri, view, BitmapFactory.decodeResource(context.getResources(), defaultRes));
            }

            /**
             * UIL cancels a load of a URI that another load without a view takes over, e.g. two
             * pushes with the default image; it gets the default too.
             */
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                onLoadingFailed(imageUri, view, null);
            }
        });
    }

    protected void loadImage(String imageUrl, ImageSize targetSize, SimpleImageLoadingListener listener) {
        // Uses defaultImageRes as the fallback drawable.
        loadImageOrDefault(imageUrl, targetSize, defaultImageRes, listener);
    }
}
