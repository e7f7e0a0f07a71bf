/*
 * Loads Google native app-install ads and feeds them through BaseAdLoader. setupLoader builds an
 * AdLoader whose listener logs clicks and forwards load results, toAdItem copies the ad's text and
 * image URLs into a NativeAdItem kept in adItem, and onAppInstallAdLoaded decides whether each ad
 * is pooled or shown.
 */
package com.belvalin.ad.loader.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.belvalin.ad.cache.NativeAdPool;
import com.belvalin.ad.model.AdData;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.Logger;

import java.util.List;

public class GoogleAppInstallAdLoader extends GoogleAdLoader<NativeAppInstallAd> implements NativeAppInstallAd
        .OnAppInstallAdLoadedListener {

    /**
     * Without a preload flag every loaded ad is shown, never pooled.
     */
    public GoogleAppInstallAdLoader(AdData adData) {
        this(adData, false);
    }

    public GoogleAppInstallAdLoader(AdData placement, boolean preload) {
        super(placement, preload);
    }

    @Override
    protected NativeAdItem toAdItem(NativeAppInstallAd adData) {
        NativeAdItem item = null;
        NativeAd.Image mainImage = null;
        if (adData != null) {
            // The result is also kept in adItem so the click listener and detach can reach the ad
            // last converted.
            adItem = NativeAdItem.create();
            adItem.nativeAdData = adData;
            adItem.adTitle = adData.getHeadline().toString();
            adItem.adBody = adData.getBody().toString();
            adItem.adAction =  adData.getCallToAction().toString();
            List<NativeAd.Image> images = adData.getImages();
            if (ListUtils.isNotEmpty(images)) {
                mainImage = images.get(0);
            }
            NativeAd.Image icon = adData.getIcon();
            // If only one of image and icon exists it fills both URLs; if neither exists both stay
            // unset.
            if (mainImage != null && icon != null) {
                adItem.imageUrl = mainImage.getUri().toString();
                adItem.iconUrl = icon.getUri().toString();
            } else if (mainImage == null && icon != null) {
                adItem.imageUrl = icon.getUri().toString();
                adItem.iconUrl = icon.getUri().toString();
            } else if (icon == null && mainImage != null) {
                adItem.imageUrl = mainImage.getUri().toString();
                adItem.iconUrl = mainImage.getUri().toString();
            }
            adItem.actionUrl = adData.h().toString();
            item = adItem;
        }
        return item;
    }

    @Override
    protected void setupLoader() {
        adLoader = createBuilder()
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (adItem != null) {
                            sendAdClickLog("google", adItem.actionUrl);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e("GoogleAppAdLoader", "##ad_trace## goo app Native ads loaded errorCode :" + errorCode);
                        notifyAdFailed();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Logger.debug("GoogleAppAdLoader", "google Native ads loaded");
                        // presentNativeAd also notifies the listener when an ad is delivered, so
                        // this is not the only loaded notification.
                        notifyAdLoaded();
                    }
                })
                .forAppInstallAd(this)
                .build();
    }

    @Override
    protected int[] getNewsTypes() {
        // 26 is used for big-image placements and 24 otherwise, per setNewsTypeForAd.
        return new int[]{26, 24};
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // A null adLoader means the loader was detached, so a late ad is dropped.
        if (adLoader != null) {
            // A preload request with nothing pending refills the pool; otherwise the ad is shown
            // and any owed reload is started, which happens even when the ad is null.
            if (preload && !pendingLoad) {
                NativeAdPool.recycle(this.category, nativeAppInstallAd, this.loadBigImageAd);
            } else {
                if (nativeAppInstallAd != null) {
                    presentNativeAd(nativeAppInstallAd);
                }
                loadPendingAd();
            }
        }
    }
}
