/*
 * Builds and binds a view holder for a native ad item on the detail screen. createViewHolder
 * checks the item, then calls one of three abstract factory methods chosen by the runtime type of
 * the ad data, and passes the result to bindHolder, which binds it and makes it visible.
 * inflateLayout records the layout it used in layoutRes, and the new holder is kept in holder, so
 * both fields describe only the most recent call.
 */
package com.belvalin.mvp.ui.newsdetail.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.GoogleAdViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

public abstract class AdItemFactory implements AdItemBinder {
    /**
     * Last layout inflated, 0 until inflateLayout runs; subclasses read it in bindHolder, so the
     * factory method must run first.
     */
    protected int layoutRes = 0;
    /**
     * Holder from the most recent createViewHolder; an invalid item leaves the previous value in
     * place.
     */
    protected NewsViewHolder holder;

    static void showAdView(View adView) {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);

            View divider = adView.findViewById(R.id.news_divide_line_view);
            // INVISIBLE hides the divider but keeps its space in the layout.
            if (divider != null) divider.setVisibility(View.INVISIBLE);
        }
    }

    private static boolean isInvalidItem(ViewGroup parent, NewsItem item) {
        // Any missing link from the parent down to the ad data makes the item invalid.
        return parent == null || parent.getContext() == null || item == null
                || item.nativeAd == null || item.nativeAd.nativeAdData == null;
    }

    /**
     * Passed to GoogleAdViewHolder.setLayoutId. Subclasses override it, otherwise it is 0.
     */
    protected int getAdStyle(NewsItem item) {
        return 0;
    }

    protected View inflateLayout(ViewGroup parent, int layoutRes) {
        this.layoutRes = layoutRes;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against parent to get its layout params, but not attached to it.
        return inflater.inflate(this.layoutRes, parent, false);
    }

    @Override
    public NewsViewHolder createViewHolder(ViewGroup parent, NewsItem item) {
        if (isInvalidItem(parent, item)) {
            // Returns before holder is touched.
            return null;
        }

        // The checks run in order, so the first matching type wins.
        Object nativeAdObject = item.nativeAd.nativeAdData;
        // Instances of com.facebook.ads.Ad get the default holder.
        if (nativeAdObject instanceof com.facebook.ads.Ad) {
            holder = createDefaultHolder(parent);
        } else if (nativeAdObject instanceof NativeAppInstallAd) {
            holder = createAppInstallHolder(parent);
        } else if (nativeAdObject instanceof NativeContentAd) {
            holder = createContentHolder(parent);
        } else {
            // Unknown ad types give null; bindHolder ignores it and the caller receives null.
            holder = null;
        }

        bindHolder(holder, item);
        return holder;
    }


    protected void bindHolder(NewsViewHolder holder, NewsItem item) {
        if (holder != null) {
            // The layout id must be set before bind.
            if (holder instanceof GoogleAdViewHolder) {
                ((GoogleAdViewHolder) holder).setLayoutId(getAdStyle(item));
            }
            // Bound at position 0, then made visible.
            holder.bind(0, item);
            showAdView(holder.itemView);
        }
    }

    protected abstract NewsViewHolder createDefaultHolder(ViewGroup parent);

    protected abstract NewsViewHolder createAppInstallHolder(ViewGroup parent);

    protected abstract NewsViewHolder createContentHolder(ViewGroup parent);
}
