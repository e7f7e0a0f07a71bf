/*
 * Declares a banner strategy's operations with no behavior of its own: implementers hold the
 * provider order, run the load rounds, track named events, time the refresh and release everything
 * on destroy.
 */
package com.belvalin.ad.banner.strategy;

import com.belvalin.ad.banner.provider.BannerAd;

/**
 * Chooses the banner provider for a placement, fails over between providers and refreshes the
 * banner.
 */
public interface BannerStrategy {
    /**
     * Starts a round from the first provider and returns it (null when there is none).
     */
    BannerAd loadAd();

    void requestAd();

    void trackEvent(String actionName, boolean isLogTotal);

    void setProviderNames(String[] names);

    void scheduleRefresh();

    void cancelRefresh();

    void destroy();
}
