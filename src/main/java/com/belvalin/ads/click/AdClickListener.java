/*
 * AdClickHandler calls it in place of an ACTION_VIEW intent for sources of its scheme.
 */
package com.belvalin.ads.click;

import android.content.Context;

import com.belvalin.ads.NativeAd;

/**
 * Opens a clicked ad whose source has the scheme it was registered for in AdUrlRegistry.
 */
public interface AdClickListener {
    void onClick(Context context, NativeAd ad);
}
