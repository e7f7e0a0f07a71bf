/*
 * Wraps the Universal Image Loader singleton so that callers can request images before it is
 * initialized. While it is not ready, display and load requests are re-posted to the main thread
 * every 200 ms. Once the shared retry budget is used up, the next attempt forces setup through the
 * application instance. Disk-cache lookup and memory clearing return null or do nothing until the
 * loader is initialized.
 */
package com.belvalin.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageLoadHelper {
    /**
     * Bound to the main looper, so deferred retries run on the main thread whatever thread made
     * the first call.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static ImageLoadHelper instance = null;

    private ImageLoadHelper() {
    }

    /**
     * Created lazily on the first call. The second check, made under the class lock, stops two
     * threads that arrive at once from creating two instances.
     */
    public static ImageLoadHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoadHelper.class) {
                if (instance == null) {
                    instance = new ImageLoadHelper();
                }
            }
        }
        return instance;
    }
    
    /**
     * Null when the loader is not initialized. Otherwise it returns whatever the disk cache holds
     * for this URL.
     */
    public File getDiskCachedFile(String url) {
    	if(ImageLoader.getInstance().isInited()) {
        	return ImageLoader.getInstance().getDiskCache().get(url);
        }else {
            return null;
        }
    }

    public void displayImage(final String uri, final ImageView view) {
        displayImage(uri, view, null);
    }

    public void displayImage(final String uri, final ImageView view, final DisplayImageOptions options) {
        displayImage(uri, view, options, null);
    }

    /**
     * Shared by displayImage and loadImage and never reset, so the limit of 20 deferred retries
     * counts across all calls together.
     */
    private int retryCount = 0;

    /**
     * Counter values 0 to 19 pass the test, so at most 20 retries are posted in total, 200 ms
     * apart; one lone request waits at most 4 s. The next not-ready attempt, from any caller, sets
     * up the loader synchronously and then displays. This depends on BelvaLinApp.getInstance,
     * which is set only in the main process's onCreate.
     */
    public void displayImage(final String uri, final ImageView view, final DisplayImageOptions options, final ImageLoadingListener listener) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri, view, options, listener);
        } else {
            // ImageLoader 未初始化时延迟重试，超过次数后直接初始化
            if (retryCount++ < 20) {
                mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        displayImage(uri, view, options, listener);
                    }
                }, 200);
            } else {
                BelvaLinApp.getInstance().initImageLoader();
                ImageLoader.getInstance().displayImage(uri, view, options, listener);
            }
        }
    }

    public void loadImage(final String uri, final DisplayImageOptions options, final ImageLoadingListener listener) {
        loadImage(uri, null, options, listener);
    }

    /**
     * Follows the same retry rule as displayImage and uses the same shared counter.
     */
    public void loadImage(final String uri, final ImageSize size, final DisplayImageOptions options, final ImageLoadingListener listener) {
        // The three-argument overload passes a null size, which leaves the target size to the
        // loader.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().loadImage(uri, size, options, listener);
        } else {
            if (retryCount++ < 20) {
                mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        loadImage(uri, size, options, listener);
                    }
                }, 200);
            } else {
                BelvaLinApp.getInstance().initImageLoader();
                ImageLoader.getInstance().loadImage(uri, size, options, listener);
            }
        }
    }

    /**
     * Does nothing before the loader is initialized. BelvaLinApp's cache clearing and its
     * trim-memory handling both come here.
     */
    public void clearMemoryCache() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

}
