/*
 * Loads Google native content ads for the feed in the same way as the app-install loader,
 * differing in the ad format, its logo standing in for the icon, and its news types. toAdItem
 * fills the shared adItem, the AdListener built in setupLoader reports clicks, failures and loads,
 * and onContentAdLoaded sends each ad either to NativeAdPool or to presentNativeAd.
 */
package com.belvalin.ad.loader.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.belvalin.ad.cache.NativeAdPool;
import com.belvalin.ad.model.AdData;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.Logger;

import java.util.List;

public class GoogleContentAdLoader extends GoogleAdLoader<NativeContentAd> implements NativeContentAd
        .OnContentAdLoadedListener {

    public GoogleContentAdLoader(AdData adData) {
        // Non-preloading loaders show every ad they receive.
        this(adData, false);
    }

    public GoogleContentAdLoader(AdData adData, boolean preload) {
        super(adData, preload);
    }

    @Override
    protected NativeAdItem toAdItem(NativeContentAd adData) {
        NativeAdItem item = null;
        NativeAd.Image mainImage = null;
        if (adData != null) {
            // Stored in adItem as well as returned, since detach releases it and the click
            // listener reads its actionUrl.
            adItem = NativeAdItem.create();
            adItem.nativeAdData = adData;
            adItem.adTitle = adData.getHeadline().toString();
            adItem.adBody = adData.getBody().toString();
            adItem.adAction = adData.getCallToAction().toString();
            List<NativeAd.Image> images = adData.getImages();
            if (ListUtils.isNotEmpty(images)) {
                mainImage = images.get(0);
            }
            // Content ads offer a logo, which plays the icon's role here.
            NativeAd.Image icon = adData.getLogo();
            // A missing image or logo is replaced by the other for both URLs; with neither, both
            // URLs stay unset.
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
            adItem.actionUrl = adData.g().toString();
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
                        // An opened ad is reported as a click only once an ad has been converted.
                        super.onAdOpened();
                        if (adItem != null) {
                            sendAdClickLog("google", adItem.actionUrl);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e("GoogleContentAdLoader", "##ad_trace## goo content Native ads loaded errorCode :" +
                                errorCode);
                        // The failure reaches the listener together with the loadBigImageAd flag.
                        notifyAdFailed();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Logger.debug("GoogleContentAdLoader", "google Native ads loaded");
                        notifyAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        // Closing and leaving the app need no handling beyond the defaults.
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();

                    }
                })
                .forContentAd(this)
                .build();
    }

    @Override
    protected int[] getNewsTypes() {
        // Big-image placements get 27, others 25.
        return new int[]{27, 25};
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        // After detach adLoader is null, so ads arriving late are ignored.
        if (adLoader != null) {
            // Example: loadAd with preload on and a pool hit leaves pendingLoad false, so the ad
            // it starts goes into the pool; on a miss pendingLoad is true, the ad is shown and
            // loadPendingAd requests one more to refill the pool.
            if (preload && !pendingLoad) {
                NativeAdPool.recycle(this.category, nativeContentAd, this.loadBigImageAd);
            } else {
                if (nativeContentAd != null) {
                    presentNativeAd(nativeContentAd);
                }
                loadPendingAd();
            }
        }
    }

}
