/*
 * Ad factory for the standard ad slot: Facebook ads get the Facebook layout, and Google
 * app-install and content ads get the Google layouts. Its bindHolder sets padding and margins
 * according to which layout was last inflated, then binds the view and shows it.
 */
package com.belvalin.mvp.ui.newsdetail.ads;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.FacebookNativeAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeAppInstallAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeContentAdViewHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.ad.style.StyleResolver;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

public class FacebookAdFactory extends AdItemFactory {
    @Override
    protected int getAdStyle(NewsItem item) {
        return StyleResolver.getDefaultStyle(item);
    }

    @Override
    protected NewsViewHolder createDefaultHolder(ViewGroup parent) {
        return new FacebookNativeAdViewHolder(inflateLayout(parent, R.layout.news_fb_ad_item_layout));
    }

    @Override
    protected NewsViewHolder createAppInstallHolder(ViewGroup parent) {
        return new NativeAppInstallAdViewHolder(inflateLayout(parent, R.layout.news_google_appinstall_ad_item_layout));
    }

    @Override
    protected NewsViewHolder createContentHolder(ViewGroup parent) {
        return new NativeContentAdViewHolder(inflateLayout(parent, R.layout.news_google_content_ad_item_layout));
    }

    /**
     * Replaces the base binding, so setLayoutId is never called here.
     */
    @Override
    protected void bindHolder(NewsViewHolder holder, NewsItem item) {
        if (holder != null && holder.itemView != null) {
            // layoutRes was just set by the factory method, so this is true only for holders built
            // by createDefaultHolder.
            boolean isDefaultLayout = layoutRes == R.layout.news_fb_ad_item_layout;
            // Example: the default layout gets 10 dp of padding on each side, the Google layouts
            // 0.
            int sidePadding = isDefaultLayout ? DeviceUtils.dipToPx(BelvaLinApp.getInstance(), 10.0F) : 0;
            // Top and bottom padding are 5 raw pixels, not dp.
            holder.itemView.setPadding(sidePadding, 5, sidePadding, 5);

            holder.bind(0, item);
            // Margins are applied after binding.
            applyMargins(holder.itemView, isDefaultLayout);
            showAdView(holder.itemView);
        }
    }

    private static void applyMargins(View adView, boolean isDefaultLayout) {
        if (!isDefaultLayout) {
            // The inflated view's layout params must be MarginLayoutParams, or this cast throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
            // Google layouts get a 10 dp left margin and no right margin; the default layout's
            // margins are left unchanged.
            mlp.leftMargin = DeviceUtils.dipToPx(adView.getContext(), 10.0F);
            mlp.rightMargin = 0;
            // Set again so the view picks up the changed margins.
            adView.setLayoutParams(mlp);
        }
    }
}
