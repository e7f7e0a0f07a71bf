/*
 * Builds a splash ad at once from SplashAdConfig rather than by a request. If the configured image
 * URL is set, a NativeAd is created and handed to the callback; otherwise onFailed is called. show
 * binds the ad to a new NativeImageAdView, and destroy and resume are passed on to that view.
 */
package com.belvalin.mvp.ui.splash.ads.loader.impl;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.belvalin.ads.NativeAd;
import com.belvalin.mvp.ui.splash.ads.SplashAdConfig;
import com.belvalin.mvp.ui.splash.ads.view.AdView;
import com.belvalin.mvp.ui.splash.ads.view.image.NativeImageAdView;
import com.belvalin.mvp.ui.splash.ads.loader.AdLoadCallback;
import com.belvalin.mvp.ui.splash.ads.loader.AdLoader;

public class FirebaseAdLoader implements AdLoader {


    AdView<NativeAd> adView;

    @Override
    public void show(ViewGroup container, Object ad) {
        if (container != null && ad != null) {
            adView = new NativeImageAdView();
            adView.bind(container, (NativeAd) ad);
        }
    }

    @Override
    public void load(AdLoadCallback callback) {
        Log.e("adsdebug", "### load from FirebaseImageLoader ");
        // With no callback, nothing is built or reported.
        if (callback != null) {

            String imageUrl = SplashAdConfig.getInstance().getImage();

            if (!TextUtils.isEmpty(imageUrl)) {
                NativeAd ad = new NativeAd();
                ad.id = "firebase-screen";
                ad.url = imageUrl;
                ad.callToAction = "firebase";
                // priority carries the show time in seconds; NativeImageAdView takes it as the
                // countdown start.
                ad.priority = SplashAdConfig.getInstance().getShowTimeSeconds();
                callback.onLoaded(ad);
            } else {
                callback.onFailed();
            }
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.onResume();
        }
    }
}
