/*
 * Wraps one click source. open parses it as a Uri and asks AdUrlRegistry for a listener by its
 * scheme. If there is one, that listener handles the ad; otherwise a plain view intent is started.
 */
package com.belvalin.ads.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belvalin.ads.NativeAd;
import com.belvalin.ads.url.AdUrlRegistry;

/**
 * Opens a clicked ad by its source (the click URL): through the AdClickListener registered for the
 * source's scheme, else as an ACTION_VIEW intent. An empty source opens nothing.
 */
public final class AdClickHandler {
    private final String source;

    private AdClickHandler(String source) {
        this.source = source;
    }

    public static AdClickHandler forSource(String source) {
        return new AdClickHandler(source);
    }

    /**
     * Throws when no activity can open the source.
     */
    public void open(Context context, NativeAd ad) {
        // A null or empty source returns quietly: nothing opens and no exception is thrown.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        Uri uri = Uri.parse(source);
        // A source "abc:xyz" looks up the scheme "abc".
        AdClickListener listener = AdUrlRegistry.get(uri.getScheme());
        if (listener != null) {
            listener.onClick(context, ad);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
