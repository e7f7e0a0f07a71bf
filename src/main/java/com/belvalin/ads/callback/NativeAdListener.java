/*
 * onAdClickFailed gets no ad, so a listener shared by several ads cannot tell which click failed.
 */
package com.belvalin.ads.callback;

import com.belvalin.ads.NativeAd;

/**
 * What happens to one NativeAd: shown, clicked (before its source opens), or the click failed to
 * open.
 */
public interface NativeAdListener {
    void onAdShown(NativeAd ad);

    void onAdClicked(NativeAd ad);

    void onAdClickFailed();
}
