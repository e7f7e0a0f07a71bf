/*
 * Loads Facebook native ads through a NativeAdsManager that asks for one ad at a time, converting
 * each into a NativeAdItem for the feed. setupLoader creates the manager once an activity is
 * available, loadAdAsync triggers it, and onAdsLoaded takes the next ad and either pools it or
 * shows it, following the same pendingLoad rules as BaseAdLoader.loadAd.
 */
package com.belvalin.ad.loader.facebook;

import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.belvalin.ad.cache.NativeAdPool;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.ad.model.AdData;
import com.belvalin.beans.NativeAdItem;

/**
 * @desc: fb ad loader
 */

public class FBAdLoader extends BaseAdLoader<NativeAd> implements NativeAdsManager.Listener {

    private NativeAdsManager adsManager;

    public FBAdLoader(AdData adData) {
        this(adData, false);
    }
    public FBAdLoader(AdData adData, boolean preload) {
        super(adData, preload);
    }

    @Override
    protected NativeAdItem toAdItem(NativeAd nAd) {
        // Returning null lets buildNativeAd skip setting the placement.
        if( nAd == null) return null;
        NativeAdItem nativeAdItem = NativeAdItem.create();
        nativeAdItem.adTitle = nAd.getAdTitle();
        nativeAdItem.adBody = nAd.getAdBody();
        NativeAd.Image image = nAd.c();
        //mainImage and icon are the same
        NativeAd.Image icon = nAd.c();

        // Since image and icon come from the same call, either both URLs get that image's URL or,
        // when it is null, both stay unset.
        if (image != null && icon != null) {
            nativeAdItem.imageUrl = image.getUrl();
            nativeAdItem.iconUrl = icon.getUrl();
        } else if (image == null && icon != null) {
            nativeAdItem.imageUrl = icon.getUrl();
            nativeAdItem.iconUrl = icon.getUrl();
        } else if (icon == null && image != null) {
            nativeAdItem.imageUrl = image.getUrl();
            nativeAdItem.iconUrl = image.getUrl();
        }

        nativeAdItem.adAction =  nAd.getAdCallToAction();
        nativeAdItem.nativeAdData = nAd;
        nativeAdItem.actionUrl = nAd.g();

        return nativeAdItem;
    }

    @Override
    protected void setupLoader() {
        // The manager is created once and only when an activity exists, so loadAdAsync does
        // nothing until setAdsManager or a later attach supplies one.
        if (adsManager == null && getActivity() != null) {
            adsManager = new NativeAdsManager(getActivity().getApplicationContext(), getPlacementId(), 1);
            adsManager.setListener(this);
        }
    }

    @Override
    protected int[] getNewsTypes() {
        return new int[]{16, 7};
    }

    @Override
    public void loadAdAsync() {
        if (adsManager != null) {
            adsManager.loadAds();
        }
    }

    @Override
    public void onAdError(AdError error) {
        Log.e("FBAdLoader", "##ad_trace## fb Native ads manager failed to load (onAdError ): " + error.getErrorMessage());
        notifyAdFailed();
    }

    @Override
    public void onAdsLoaded() {
        if (adsManager != null) {
            NativeAd nativeAd = adsManager.nextNativeAd();
            // Preloading with nothing pending stores the ad in the pool; otherwise it is shown if
            // present and the owed reload is started.
            if (preload && !pendingLoad) {
                NativeAdPool.recycle(this.category, nativeAd, this.loadBigImageAd);
            } else {
                if (nativeAd != null) {
                    presentNativeAd(nativeAd);
                }
                loadPendingAd();
            }
        }
    }

    /**
     * Lets a caller supply a ready manager; it does not register this loader as the manager's
     * listener.
     */
    public FBAdLoader setAdsManager(NativeAdsManager adsManager) {
        this.adsManager = adsManager;
        return this;
    }
}
