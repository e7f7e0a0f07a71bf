/*
 * Keeps one BaseAdLoader per placement id, created on first use and reused afterwards. loadAd
 * picks or builds the loader, attaches it to the manager's context and callback, and asks it for
 * an ad of the category; the loader then delivers through that callback. destroy detaches all
 * loaders, after which new calls build fresh ones.
 */
package com.belvalin.ad.manager;

import android.content.Context;

import com.belvalin.ad.callback.NativeAdCallback;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.ad.loader.admob.GoogleContentAdLoader;
import com.belvalin.ad.loader.facebook.FBAdLoader;
import com.belvalin.ad.model.AdData;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the native ads of a news list's ad slots, one loader per placement, and hands each ad to
 * the callback. The video manager asks for big-image ads. AdMob placements (ids "ca-app-pub-...")
 * get the AdMob content-ad loader, the others Facebook's.
 */
public class NativeAdManager {

    private final Context context;
    private final NativeAdCallback callback;
    private final boolean video;
    private final Map<String, BaseAdLoader> loaders = new HashMap<>();

    private NativeAdManager(Context context, NativeAdCallback callback, boolean video) {
        this.context = context;
        this.callback = callback;
        this.video = video;
    }

    public static NativeAdManager createVideoAdManager(Context context, NativeAdCallback callback) {
        return new NativeAdManager(context, callback, true);
    }

    public static NativeAdManager createNewsAdManager(Context context, NativeAdCallback callback) {
        return new NativeAdManager(context, callback, false);
    }

    /**
     * Asks the placement's loader for one ad of the list's category.
     */
    public void loadAd(String placementId, String category, boolean isVideo) {
        BaseAdLoader loader = loaders.get(placementId);
        if (loader == null) {
            loader = createLoader(placementId);
            // Fixed when the loader is made: in a news manager, a placement whose first call
            // passes isVideo false stays on normal ads even if later calls pass true.
            loader.setLoadBigImageAd(video || isVideo);
            loader.attach(context, callback);
            loaders.put(placementId, loader);
        }
        loader.loadAd(category);
    }

    private BaseAdLoader createLoader(String placementId) {
        AdData placement = new AdData();
        placement.placementId = placementId;
        // Every loader of one manager shares this position name, and each placement asks for one
        // ad at a time.
        placement.adPosition = video ? "video_list" : "news_list";
        placement.count = 1;
        // Any other id, an empty one included, goes to the Facebook loader.
        if (placementId.startsWith("ca-app-pub")) {
            return new GoogleContentAdLoader(placement);
        }
        return new FBAdLoader(placement);
    }

    public void destroy() {
        for (BaseAdLoader loader : loaders.values()) {
            loader.detach();
        }
        loaders.clear();
    }
}
