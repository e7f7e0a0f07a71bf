package com.belvalin.adapters.vh.recycler.news.video.preload;

/**
 * Defines max amount of preloaded video items.
 * If limit is not reached {@link #isLimitReached()} will return false.
 */
public interface PreloadQuota {

    /**
     * PreloadController calls this once from its constructor, before any counting.
     */
    void restore();

    void increment();

    void decrement();

    boolean isLimitReached();
}
