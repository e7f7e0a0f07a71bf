/*
 * AdsEngine calls it at most once per registration, with an ad or null.
 */
package com.belvalin.ads.callback;

import com.belvalin.ads.NativeAd;

/**
 * Answer to AdSdk.request: the first ad of the requested category, or null when none came.
 */
public interface AdRequestCallback {
    void onLoaded(NativeAd ad);
}
