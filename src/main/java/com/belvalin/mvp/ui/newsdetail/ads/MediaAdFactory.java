/*
 * Ad factory for the large media slot: each ad type gets a media-sized layout and holder. The base
 * bindHolder passes the media style from StyleResolver to holders that are GoogleAdViewHolder
 * before binding them.
 */
package com.belvalin.mvp.ui.newsdetail.ads;

import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.AppInstallAdLargeViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.ContentAdLargeViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.FacebookMediaAdViewHolder;
import com.belvalin.ad.style.StyleResolver;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

public class MediaAdFactory extends AdItemFactory {

    @Override
    protected int getAdStyle(NewsItem item) {
        // Becomes the layout id of holders that are GoogleAdViewHolder.
        return StyleResolver.getMediaStyle(item);
    }

    /**
     * Holder for instances of com.facebook.ads.Ad.
     */
    @Override
    protected NewsViewHolder createDefaultHolder(ViewGroup parent) {
        return new FacebookMediaAdViewHolder(inflateLayout(parent, R.layout.news_ad_media_item_layout));
    }

    @Override
    protected NewsViewHolder createAppInstallHolder(ViewGroup parent) {
        // Google app-install ads get the large app-install holder.
        return new AppInstallAdLargeViewHolder(inflateLayout(parent, R.layout.news_google_appinstall_ad_media_item_layout));
    }

    @Override
    protected NewsViewHolder createContentHolder(ViewGroup parent) {
        // Google content ads get the large content holder.
        return new ContentAdLargeViewHolder(inflateLayout(parent, R.layout.news_google_content_ad_media_item_layout));
    }

}
