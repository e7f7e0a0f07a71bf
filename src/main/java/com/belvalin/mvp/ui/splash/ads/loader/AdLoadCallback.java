/*
 * Delivers the outcome of one ad load: the ad object on success, or a failure signal.
 */
package com.belvalin.mvp.ui.splash.ads.loader;

/**
 * Result of AdLoader.load: the ad, or a failure when there is none.
 */
public interface AdLoadCallback {
    void onLoaded(Object ad);

    void onFailed();
}
