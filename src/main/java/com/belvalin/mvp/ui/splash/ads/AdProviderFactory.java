/*
 * Maps a provider id string to an AdLoader. Single ids match case-insensitively. An id that
 * contains underscores is split, each part is resolved by calling createProvider again, and the
 * loaders that result are wrapped in a CompositeAdLoader, which tries them in order.
 */
package com.belvalin.mvp.ui.splash.ads;

import android.content.Context;
import android.text.TextUtils;

import com.belvalin.mvp.ui.splash.ads.loader.AdLoader;
import com.belvalin.mvp.ui.splash.ads.loader.impl.CompositeAdLoader;
import com.belvalin.mvp.ui.splash.ads.loader.impl.FirebaseAdLoader;
import com.belvalin.mvp.ui.splash.ads.loader.impl.ImageAdLoader;

import java.util.LinkedList;
import java.util.List;

public final class AdProviderFactory {


    public static AdLoader createProvider(Context context, String providerId) {
        // Checked before the underscore split, so "belvalin_ad" resolves as one id rather than as
        // the parts "belvalin" and "ad".
        if ("belvalin_ad".equalsIgnoreCase(providerId)
                || "nd".equalsIgnoreCase(providerId)
                || "belvalin".equalsIgnoreCase(providerId)) {
            return new ImageAdLoader();
        } else if ("firebase".equalsIgnoreCase(providerId)) {
            return new FirebaseAdLoader();
        } else if (!TextUtils.isEmpty(providerId) && providerId.contains("_")) {
            // several provider ids joined by "_", tried in order
            return createCompositeProvider(context.getApplicationContext(), providerId);
        } else {
            // Null for a null, empty or unknown id, so callers must check the result.
            return null;
        }
    }

    private static AdLoader createCompositeProvider(Context context, String compositeProviderId) {
        List<AdLoader> loaders = new LinkedList<>();
        // Doubled or trailing underscores give empty parts, which are skipped, and unknown parts
        // are dropped; e.g. "firebase__nd_x" yields a Firebase loader, then an Image loader.
        final String[] idArray = compositeProviderId.split("_");
        if (idArray != null && idArray.length > 0) {
            for (String id : idArray) {
                if (!TextUtils.isEmpty(id)) {
                    AdLoader loader = createProvider(context, id);
                    if (loader != null) {
                        loaders.add(loader);
                    }
                }
            }
        }

        // If no part is known the list is empty, and the composite's load then returns without
        // invoking its callback.
        return new CompositeAdLoader(loaders);
    }
}
