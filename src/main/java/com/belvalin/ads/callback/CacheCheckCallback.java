/*
 * onCached carries the url that was found; onMissing carries nothing.
 */
package com.belvalin.ads.callback;

/**
 * Result of AdImageLoader.checkCachedAsync, on the main thread.
 */
public interface CacheCheckCallback {
    void onCached(String url);

    void onMissing();
}
