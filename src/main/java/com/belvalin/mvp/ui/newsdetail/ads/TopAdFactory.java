/*
 * Ad factory for the top ad slot: each of the three ad types gets its top layout with the standard
 * holder class, and binding is left to AdItemFactory.bindHolder.
 */
package com.belvalin.mvp.ui.newsdetail.ads;

import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.FacebookNativeAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeAppInstallAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeContentAdViewHolder;
import com.belvalin.res.R;

/**
 * Uses the top-of-page layouts. getAdStyle is not overridden, so it stays 0.
 */
public class TopAdFactory extends AdItemFactory {

    /**
     * Holder for instances of com.facebook.ads.Ad.
     */
    @Override
    protected NewsViewHolder createDefaultHolder(ViewGroup parent) {
        // Same holder class that FacebookAdFactory uses, but on the media top layout.
        return new FacebookNativeAdViewHolder(inflateLayout(parent, R.layout.news_ad_media_item_top_layout));
    }

    @Override
    protected NewsViewHolder createAppInstallHolder(ViewGroup parent) {
        // App-install ads reuse the standard holder with the top layout.
        return new NativeAppInstallAdViewHolder(inflateLayout(parent, R.layout.news_google_appinstall_ad_media_item_top_layout));
    }

    @Override
    protected NewsViewHolder createContentHolder(ViewGroup parent) {
        // Content ads likewise reuse the standard holder with the top layout.
        return new NativeContentAdViewHolder(inflateLayout(parent, R.layout.news_google_content_ad_media_item_top_layout));
    }
}
