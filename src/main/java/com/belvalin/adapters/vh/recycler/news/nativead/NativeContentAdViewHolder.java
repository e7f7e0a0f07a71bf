/*
 * Google content ad row. bind inflates the layout first. If container is a NativeContentAdView, it
 * then registers the headline, body, image, logo and call-to-action views before attaching the ad.
 * Last, it fills the text and images. Items without a native ad are skipped.
 */
package com.belvalin.adapters.vh.recycler.news.nativead;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

public class NativeContentAdViewHolder extends GoogleAdViewHolder {

    public NativeContentAdViewHolder(View itemView) {
        super(itemView);
    }

    private void bindAdView(NewsItem item){
        if (container != null && container instanceof NativeContentAdView) {
            NativeContentAdView adView = (NativeContentAdView) container;
            adView.setHeadlineView(titleView);
            adView.setBodyView(findView(R.id.news_detail_ad_layout));
            adView.setImageView(imageView);
            // For content ads, the icon view serves as the logo view.
            adView.setLogoView(iconView);
            adView.setCallToActionView(actionView);
            // setNativeAd runs only after all views are registered.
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
            // adAction is passed as given, without trimming.
            bindAction(newsItem.nativeAd.adAction);
        }
    }

}
