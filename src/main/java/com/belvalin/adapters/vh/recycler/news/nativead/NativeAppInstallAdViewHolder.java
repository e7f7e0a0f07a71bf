package com.belvalin.adapters.vh.recycler.news.nativead;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

/**
 * Google app-install ad row. The layout is inflated and the ad views are registered with
 * NativeAppInstallAdView on each bind, for the item it binds.
 */
public class NativeAppInstallAdViewHolder extends GoogleAdViewHolder {

    public NativeAppInstallAdViewHolder(View itemView) {
        super(itemView);
    }

    private void bindAdView(NewsItem item){
        // Registration happens only when the inflated container is an app-install ad view. The
        // texts are bound below either way.
        if (container != null && container instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) container;
            adView.setHeadlineView(titleView);
            adView.setBodyView(findView(R.id.news_detail_ad_layout));
            adView.setImageView(imageView);
            adView.setIconView(iconView);
            adView.setCallToActionView(actionView);
            adView.setNativeAd((NativeAd) item.nativeAd.nativeAdData);
            adView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void bind(int pos, NewsItem newsItem) {
        if (newsItem != null && newsItem.nativeAd != null) {
            // Inflation and registration run on every bind, so a recycled holder takes the new
            // item's layout and registers its ad.
            inflateAdLayout(newsItem);
            bindAdView(newsItem);
            bindTitle(newsItem.nativeAd.adTitle, newsItem.nativeAd.adBody);
            bindIcon(newsItem.nativeAd.iconUrl);
            bindImage(newsItem.nativeAd.imageUrl);
            // adAction is trimmed here; a null adAction is passed on as missing.
            bindAction(newsItem.nativeAd.adAction == null ? null : newsItem.nativeAd.adAction.trim());
        }
    }

}
