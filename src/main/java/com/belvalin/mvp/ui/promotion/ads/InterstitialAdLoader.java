/*
 * load builds a fresh InterstitialAd on the activity held by the weak reference and forwards its
 * listener's results to the AdLoadCallback; show plays the ad only when it has loaded. load,
 * isLoaded, show and destroy share the one field, so a second load replaces the first ad. destroy
 * drops the listener and the ad, after which isLoaded is false.
 */
package com.belvalin.mvp.ui.promotion.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.belvalin.mvp.ui.splash.ads.loader.AdLoadCallback;
import com.belvalin.mvp.ui.splash.ads.loader.AdLoader;
import com.belvalin.res.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * Loads an AdMob interstitial for the activity. The ad covers the screen, so show ignores the
 * container.
 */
public class InterstitialAdLoader implements AdLoader, ShowableAdLoader {
    /**
     * Weak, so a pending ad load does not keep a finished activity alive.
     */
    private final WeakReference<Activity> activityRef;
    private InterstitialAd interstitialAd;

    public InterstitialAdLoader(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Fails at once when the activity is gone.
     */
    @Override
    public void load(final AdLoadCallback callback) {
        Activity activity = activityRef.get();
        if (activity == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (callback != null) {
                    // The callback gets the ad object itself as the loaded ad.
                    callback.onLoaded(interstitialAd);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void show() {
        // A show before loading, or after destroy, does nothing.
        if (isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void show(ViewGroup container, Object ad) {
        show();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Without its listener, the ad's late results reach no callback.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    /**
     * An interstitial has nothing to resume.
     */
    @Override
    public void resume() {
    }
}
