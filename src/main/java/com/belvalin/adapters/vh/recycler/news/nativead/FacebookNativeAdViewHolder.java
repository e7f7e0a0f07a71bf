/*
 * Binds a Facebook native ad carried in newsItem.nativeAd into a news row. It sets the title and
 * body text, the call-to-action, the image through the inherited loader, a click listener and an
 * AdChoices view, then calls registerViewForInteraction on itemView. setNewsClickListener is
 * emptied, so the news click path is not attached to ad rows. Subclasses override bindImage and
 * adjustTitleLines to change the layout.
 */
package com.belvalin.adapters.vh.recycler.news.nativead;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.belvalin.adapters.vh.recycler.news.image.ImageNewsViewHolder;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.helper.NewsActionHelper;
import com.belvalin.language.LanguageManager;
import com.belvalin.res.R;
import com.belvalin.utils.Logger;

public class FacebookNativeAdViewHolder extends ImageNewsViewHolder {

    protected TextView actionView;
    protected TextView descView;
    private FrameLayout choicesContainer;
    private NewsItem adItem;

    public FacebookNativeAdViewHolder(View itemView) {
        super(itemView);
        itemView.setVisibility(View.VISIBLE);

        actionView = findView(R.id.news_ad_action_tv);
        descView = findView(R.id.news_ad_desc_tv);
        choicesContainer = findView(R.id.news_ad_choices_container);
    }

    @Override
    public void setNewsClickListener(NewsItem newsItem, ItemCallback<NewsItem> clickListener) {
        // do nothing
    }

    @Override
    public void bind(int pos, NewsItem newsItem) {
        // Nothing is bound for a null item or for an item without nativeAd.
        if (newsItem != null && newsItem.nativeAd != null) {
            adItem = newsItem;
            NativeAd nativeAdData =
                    (NativeAd) newsItem.nativeAd.nativeAdData;
            bindText(newsItem.nativeAd);
            bindCta(newsItem.nativeAd);
            bindImage(newsItem.nativeAd);
            nativeAdData.setAdListener(new FbAdClickListener());
            addAdChoices(nativeAdData);
            // The whole row is registered, so taps anywhere on itemView go to the ad SDK.
            nativeAdData.registerViewForInteraction(itemView);
        }
    }

    protected void bindText(NativeAdItem nativeAd) {
        titleView.setText(nativeAd.adTitle);
        if (descView != null) {
            descView.setText(nativeAd.adBody);
        }
        // Called after both texts are set, so an override can fit lines against the final title
        // and body.
        adjustTitleLines(titleView, descView);
    }

    protected void bindCta(NativeAdItem nativeAd) {
        if (actionView != null) {
            // An empty action text hides the button but keeps its space.
            if (!TextUtils.isEmpty(nativeAd.adAction)) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(nativeAd.adAction);
            } else {
                actionView.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void bindImage(NativeAdItem nativeAd) {
        // An empty imageUrl leaves imageView untouched.
        if (!TextUtils.isEmpty(nativeAd.imageUrl)) {
            loadImage(nativeAd.imageUrl, imageView);
        }
    }

    /**
     * Does nothing when the layout has no choices container or the ad object is null. The choices
     * view of an earlier bind is removed first.
     */
    private void addAdChoices(NativeAd nativeAdData) {
        if (choicesContainer != null && nativeAdData != null) {
            choicesContainer.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAdData, true);
            choicesContainer.addView(adChoicesView);
        }
    }

    /**
     * An inner, non-static class, so its callbacks can use the holder's context. Only onError and
     * onAdClicked act; the other two callbacks are empty.
     */
    public class FbAdClickListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.debug("FbAdClickListener", "### Native ads onError : " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.debug("FbAdClickListener", "### Native ads onAdClicked : " + ad.toString());
            // Each click reports the current language id and logs the Flurry event click_fb_ad.
            NewsActionHelper.reportAdClick(getContext(), LanguageManager.getInstance().getLanguageId(getContext()));
            FlurryAgent.logEvent("click_fb_ad");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
