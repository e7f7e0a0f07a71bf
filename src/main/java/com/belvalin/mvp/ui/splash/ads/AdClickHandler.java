/*
 * Handles an ad click by opening the ad's source in the in-app browser; a null or empty source
 * makes the click do nothing.
 */
package com.belvalin.mvp.ui.splash.ads;

import android.content.Context;
import android.text.TextUtils;

import com.belvalin.ads.NativeAd;
import com.belvalin.ads.click.AdClickListener;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;

public class AdClickHandler implements AdClickListener {

    @Override
    public void onClick(Context context, NativeAd ad) {
        if (!TextUtils.isEmpty(ad.source)) {
            BrowserActivity.start(context, ad.source);
        }
    }
}
