/*
 * Contract for ad providers: load fetches an ad, show places it in a view, and resume and destroy
 * follow the hosting screen's lifecycle.
 */
package com.belvalin.mvp.ui.splash.ads.loader;

import android.view.ViewGroup;

/**
 * Loads one ad and shows it in a container: the splash ad providers and the interstitial.
 */
public interface AdLoader {

    /**
     * Shows an ad that load delivered inside container.
     */
    void show(ViewGroup container, Object ad);

    /**
     * Reports through the callback; SplashAdParentLayout passes the ad it receives straight to
     * show.
     */
    void load(AdLoadCallback callback);

    void destroy();

    /**
     * Called when the screen showing the ad comes back to the front.
     */
    void resume();
}
