/*
 * Forwards the ad SDK's impression and click callbacks to analytics under one fixed sdk label.
 */
package com.belvalin.task.ad;

import com.belvalin.ads.NativeAd;
import com.belvalin.ads.tracking.AdListener;
import com.belvalin.analytics.AnalyticsEvents;

/**
 * Logs the own ad SDK's impressions and clicks to analytics (Ad_Show and Ad_Click, sdk "belvalin").
 */
public class AdEventListener implements AdListener {

    @Override
    public void onAdImpression(NativeAd ad) {
        // The ad argument is not read, so every impression logs the same label whichever ad fired
        // it.
        AnalyticsEvents.logAdShow("belvalin");
    }

    @Override
    public void onAdClick(NativeAd ad) {
        AnalyticsEvents.logAdClick("belvalin");
    }
}
