/*
 * Lets the detail list build an ad row from a news item. An implementation returns null when the
 * item holds no ad.
 */
package com.belvalin.mvp.ui.newsdetail.ads;

import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;

/**
 * Makes the bound view holder of an ad item, or null when the item carries no ad.
 */
public interface AdItemBinder {

    NewsViewHolder createViewHolder(ViewGroup parent, NewsItem item);
}
