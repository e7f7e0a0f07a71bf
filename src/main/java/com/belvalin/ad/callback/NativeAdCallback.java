/*
 * Called with each ad item, together with the loader that delivered it.
 */
package com.belvalin.ad.callback;

import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.beans.NewsItem;

/**
 * Receives a native ad that a loader has wrapped in a news item.
 */
public interface NativeAdCallback {
    void onLoadNativeAd(NewsItem item, BaseAdLoader adLoader);
}
