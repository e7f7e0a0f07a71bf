/*
 * Sends ad impressions and clicks to every registered listener, from one static list shared across
 * the whole process. Listeners are called in the order they were added.
 */
package com.belvalin.ads.tracking;

import com.belvalin.ads.NativeAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the SDK's ad impressions and clicks to the listeners added through AdSdk.addListener.
 */
public final class AdTracker {
    /**
     * Copy-on-write, so a listener can be added while a track call is looping. That loop keeps the
     * list as it was when it started. A listener added twice is kept twice and hears every event
     * twice.
     */
    private static final List<AdListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(AdListener listener) {
        listeners.add(listener);
    }

    public static void trackImpression(NativeAd ad) {
        for (AdListener listener : listeners) {
            listener.onAdImpression(ad);
        }
    }

    public static void trackClick(NativeAd ad) {
        for (AdListener listener : listeners) {
            listener.onAdClick(ad);
        }
    }
}
