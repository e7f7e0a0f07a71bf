/*
 * Chains several AdLoaders and loads from them in list order. Each failure advances currentIndex
 * and retries with the next loader. The first success is passed to the caller and resets the index
 * to 0. The caller's onFailed is called, and exhausted set, only after the last loader fails. show
 * and resume go to the loader tried most recently; destroy goes to every loader.
 */
package com.belvalin.mvp.ui.splash.ads.loader.impl;

import android.view.ViewGroup;

import com.belvalin.mvp.ui.splash.ads.loader.AdLoadCallback;
import com.belvalin.mvp.ui.splash.ads.loader.AdLoader;

import java.util.List;

public final class CompositeAdLoader implements AdLoader {

    final List<AdLoader> loaders;
    private int currentIndex = 0;
    private AdLoader currentLoader;
    private boolean exhausted = false;

    public CompositeAdLoader(List<AdLoader> loaders) {
        this.loaders = loaders;
    }

    public AdLoader getCurrentLoader() {
        return currentLoader;
    }

    @Override
    public void show(ViewGroup container, Object ad) {
        if (currentLoader != null) {
            // Only the loader that produced the ad knows how to show it, so show is passed to that
            // loader.
            currentLoader.show(container, ad);
        }
    }

    // Tries the loaders in order until one delivers an ad.
    @Override
    public void load(final AdLoadCallback callback) {
        // Does nothing when the index is out of range, e.g. with an empty list or after
        // exhaustion, because a failure never resets currentIndex.
        if (currentIndex >= 0 && loaders != null && currentIndex < loaders.size()) {
            exhausted = false;
            currentLoader = loaders.get(currentIndex);
            currentLoader.load(new AdLoadCallback() {
                @Override
                public void onFailed() {
                    // Calling load again moves on to the next loader; if three loaders all fail,
                    // the caller's onFailed fires once, when the index reaches 3.
                    currentIndex++;
                    if (currentIndex < loaders.size()) {
                        load(callback);
                    } else {
                        exhausted = true;
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                }

                @Override
                public void onLoaded(Object ad) {
                    if (callback != null) {
                        callback.onLoaded(ad);
                    }
                    // Reset after delivery, so a later load starts again from the first loader.
                    currentIndex = 0;
                }
            });
        }
    }

    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public void destroy() {
        for (AdLoader loader : loaders) {
            if (loader != null) {
                loader.destroy();
            }
        }
    }

    @Override
    public void resume() {
        if (currentLoader != null) {
            currentLoader.resume();
        }
    }
}
