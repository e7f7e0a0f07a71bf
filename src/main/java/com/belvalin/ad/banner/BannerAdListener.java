/*
 * Reports to the owner: the loaded ad, a failure code and message, or a click.
 */
package com.belvalin.ad.banner;

import com.belvalin.ad.banner.provider.BannerAd;

/**
 * Events of a banner provider or strategy.
 */
public interface BannerAdListener {
    void onLoaded(BannerAd ad);

    void onError(int errCode, String errMsg);

    void onClick();
}
