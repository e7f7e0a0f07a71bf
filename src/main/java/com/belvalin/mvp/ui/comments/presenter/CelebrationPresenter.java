/*
 * Reads the celebration image URLs from DynamicConfig on every call, so both methods follow the
 * current config. preloadCelebrationImages starts disk-cached loads with no listener.
 * shouldStartCelebrateAnim then checks for the cached files, so callers preload first and check
 * later.
 */
package com.belvalin.mvp.ui.comments.presenter;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.config.DynamicConfig;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.view.NewsDetailView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

/**
 * The celebration of a festive day: its images are the list the server config gives. They are
 * fetched ahead into the image disk cache, and the celebration may start only once all of them are
 * there.
 */
public class CelebrationPresenter extends BasePresenter<NewsDetailView> {

    /**
     * Only disk caching is set, since these loads only fill the cache and display nothing.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build();

    /**
     * True when the config names celebration images and every one of them is in the disk cache.
     */
    public boolean shouldStartCelebrateAnim() {
        List<String> images = DynamicConfig.getInstance().getCelebrateList();
        // An empty list means no celebration, rather than a cache that is trivially complete.
        if (images.isEmpty()) {
            return false;
        }
        for (String url : images) {
            File file = ImageLoadHelper.getInstance().getDiskCachedFile(url);
            // One missing file is enough to refuse, so a partly filled cache never starts the
            // animation.
            if (file == null || !file.exists()) {
                return false;
            }
        }
        return true;
    }

    public void preloadCelebrationImages() {
        for (String url : DynamicConfig.getInstance().getCelebrateList()) {
            // With no listener the result is not reported; the start check reads the disk instead.
            ImageLoadHelper.getInstance().loadImage(url, OPTIONS, null);
        }
    }
}
