/*
 * Fetches an image ad through AdSdk. load registers a result handler for the "image" request type,
 * then creates and fires an AdRequest for the splash ad unit, carrying the current language id and
 * the built request params. show binds the ad to a new NativeImageAdView, and destroy and resume
 * are passed on to that view.
 */
package com.belvalin.mvp.ui.splash.ads.loader.impl;

import android.view.ViewGroup;

import com.belvalin.ads.AdSdk;
import com.belvalin.ads.NativeAd;
import com.belvalin.ads.callback.AdRequestCallback;
import com.belvalin.ads.request.AdRequest;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.AppContext;
import com.belvalin.language.LanguageManager;
import com.belvalin.net.api.params.ParamsBuilder;
import com.belvalin.mvp.ui.splash.ads.view.AdView;
import com.belvalin.mvp.ui.splash.ads.view.image.NativeImageAdView;
import com.belvalin.mvp.ui.splash.ads.loader.AdLoadCallback;
import com.belvalin.mvp.ui.splash.ads.loader.AdLoader;
import com.belvalin.res.R;

public class ImageAdLoader implements AdLoader {


    AdView<NativeAd> adView;

    @Override
    public void show(ViewGroup container, Object ad) {
        if (container != null && ad != null) {
            adView = new NativeImageAdView();
            adView.bind(container, (NativeAd) ad);
        }
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // The handler is registered before the request below is sent.
        AdSdk.getInstance().request("image", new AdRequestCallback() {
            @Override
            public void onLoaded(NativeAd ad) {
                if (callback != null) {
                    // A null ad counts as a failure, which lets a composite loader move on to its
                    // next loader.
                    if (ad != null) {
                        callback.onLoaded(ad);
                    } else {
                        callback.onFailed();
                    }
                }
            }
        });

        // The ad unit id comes from a string resource.
        AdRequest.create(BelvaLinApp.getInstance().getString(R.string.belvalin_splash_adunit),
                LanguageManager.getInstance().getLanguageId(AppContext.getContext()))
                .withParams(ParamsBuilder.getInstance().apply(ParamsBuilder.getInstance().build()))
                .load();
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
