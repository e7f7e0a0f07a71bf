/*
 * Keeps one waiting callback per category and answers all of them together when AdRequest delivers
 * a result. deliver is static and goes to the engine started last. answer empties the waiting map
 * and hands each callback the first ad whose category matches its own.
 */
package com.belvalin.ads.engine;

import com.belvalin.ads.NativeAd;
import com.belvalin.ads.callback.AdRequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the ads that AdRequest loads to the callbacks waiting for their category, on the main
 * thread. AdSdk starts one engine. Each waiting callback is answered once: with the first ad of its
 * category in the answer, or null when the answer has none or the request failed.
 */
public final class AdsEngine {
    /**
     * Static, so the most recent start wins and earlier engines get no more answers.
     */
    private static AdsEngine startedEngine;

    private final Map<String, AdRequestCallback> waiting = new HashMap<>();

    public void start() {
        startedEngine = this;
    }

    /**
     * A later callback for the same category replaces the earlier one.
     */
    public void request(String category, AdRequestCallback callback) {
        waiting.put(category, callback);
    }

    /**
     * ads is null when the request failed. Ads loaded before an engine started are dropped.
     */
    public static void deliver(List<NativeAd> ads) {
        if (startedEngine != null) {
            startedEngine.answer(ads);
        }
    }

    private void answer(List<NativeAd> ads) {
        // Copied and cleared before any callback runs, so a callback that requests again waits for
        // the next answer instead of being dropped.
        Map<String, AdRequestCallback> callbacks = new HashMap<>(waiting);
        waiting.clear();
        for (Map.Entry<String, AdRequestCallback> entry : callbacks.entrySet()) {
            // With "news" and "video" waiting and ads [video A, news B, news C], news gets B,
            // video gets A, and C goes unused.
            entry.getValue().onLoaded(firstOf(ads, entry.getKey()));
        }
    }

    private static NativeAd firstOf(List<NativeAd> ads, String category) {
        if (ads != null) {
            for (NativeAd ad : ads) {
                // Calling equals on the waiting key tolerates an ad with a null category.
                if (category.equals(ad.category)) {
                    return ad;
                }
            }
        }
        return null;
    }
}
