/*
 * Shared base for the Google native loaders: subclasses build adLoader in setupLoader from
 * createBuilder, loadAdAsync fires a plain AdRequest on it, and adItem holds the last converted ad
 * for click logging and cleanup.
 */
package com.belvalin.ad.loader.admob;

import android.text.TextUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.belvalin.ad.cache.NativeAdPool;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.ad.model.AdData;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.res.R;

/**
 * @desc: base class for admob
 */

public abstract class GoogleAdLoader<T> extends BaseAdLoader<T> {
    protected NativeAdItem adItem;

    protected AdLoader adLoader;

    public GoogleAdLoader(AdData placement, boolean preload) {
        super(placement, preload);
    }

    @Override
    public void detach() {
        // Clearing adLoader here also makes later loadAdAsync calls do nothing and makes the
        // subclasses' loaded callbacks ignore late ads.
        super.detach();
        if (adItem != null) {
            NativeAdPool.destroyAd(adItem.nativeAdData);
            adItem.releaseAd();
            adItem = null;
        }
        adLoader = null;
    }

    protected AdLoader.Builder createBuilder() {
        // without a placement id the unit id comes from resources
        String unitId = TextUtils.isEmpty(getPlacementId()) ? getString(R.string.google_unit_id_list) : getPlacementId();
        // Image assets come back as URLs rather than loaded images, and only one image is
        // requested.
        return new AdLoader.Builder(getContext(), unitId).withNativeAdOptions(new
                NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(true)
                .setImageOrientation(2).setRequestMultipleImages(false)
                .build());

    }

    @Override
    public void loadAdAsync() {
        if (adLoader != null) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }


}
