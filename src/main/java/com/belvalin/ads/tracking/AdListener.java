/*
 * Callbacks that AdTracker calls once for each ad impression and each ad click, passing the ad
 * concerned.
 */
package com.belvalin.ads.tracking;

import com.belvalin.ads.NativeAd;

/**
 * Hears every impression and click of the SDK's ads, through AdSdk.addListener.
 */
public interface AdListener {
    void onAdImpression(NativeAd ad);

    void onAdClick(NativeAd ad);
}
