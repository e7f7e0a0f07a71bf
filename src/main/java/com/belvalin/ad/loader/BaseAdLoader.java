/*
 * Turns ad SDK results into feed NewsItem entries and logs shows and clicks. Subclasses build
 * their SDK loader in setupLoader, which attach runs, convert raw ads in toAdItem and start
 * requests in loadAdAsync. When an ad arrives, presentNativeAd builds the item, hands it to the
 * attached view and notifies the NativeAdListener. loadAd asks NativeAdPool for a cached ad when
 * preloading, and the preload and pendingLoad flags decide whether each fresh ad is shown or
 * stored back in the pool.
 */
package com.belvalin.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.belvalin.AppContext;
import com.belvalin.ad.cache.NativeAdPool;
import com.belvalin.ad.callback.NativeAdCallback;
import com.belvalin.ad.model.AdData;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.stats.builder.ActionBuilder;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.tracking.AppsFlyerTracker;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAdLoader<T> extends BasePresenter<NativeAdCallback> {
    protected final AdData placement;

    /**
     * When true, loadAd consults NativeAdPool and extra loads refill it instead of being shown.
     */
    protected boolean preload = false;

    //if need load Big image ad
    protected boolean loadBigImageAd = false;
    //the flag of whether it is pending to load next ad
    protected boolean pendingLoad = false;

    protected String category = "";

    protected NativeAdListener nativeAdListener;
    public BaseAdLoader(AdData placement, boolean preload) {
        this.placement = placement;
        this.preload = preload;
    }

    @Override
    public void attach(Context context, NativeAdCallback callback) {
        // The application context is stored rather than the caller's, and setupLoader runs only
        // after super.attach so subclasses can read the stored context.
        super.attach(context.getApplicationContext(), callback);
        setupLoader();
    }

    protected abstract void setupLoader();

    protected abstract NativeAdItem toAdItem(T adData);

    public abstract void loadAdAsync();

    protected abstract int[] getNewsTypes();

    public BaseAdLoader setCategory(String category) {
        this.category = category;
        return this;
    }

    public void setLoadBigImageAd(boolean loadBigImageAd) {
        this.loadBigImageAd = loadBigImageAd;
    }

    protected void notifyAdFailed() {
        if (nativeAdListener != null) {
            nativeAdListener.onAdFailed(this, loadBigImageAd);
        }
    }

    protected void notifyAdLoaded() {
        if (nativeAdListener != null) {
            nativeAdListener.onAdLoaded(this);
        }
    }

    protected String getPlacementId() {
        return this.placement != null ? this.placement.placementId : "";
    }

    /**
     * Issues the one extra request owed after a pool miss; clearing the flag first makes the next
     * arrival go to the pool instead of the screen.
     */
    protected void loadPendingAd() {
        if (preload && pendingLoad) {
            pendingLoad = false;
            this.loadAdAsync();
        }
    }

    //transform original web ad data to NewsItem ad
    protected NewsItem buildNativeAd(T adData, int... newsTypes) {
        NewsItem item = NewsItem.create();
        item.nativeAd = toAdItem(adData);
        if (item.nativeAd != null) {
            item.nativeAd.placement = placement;
        }

        setNewsTypeForAd(item, newsTypes);
        // Ads have no server id, so one is made from the raw ad's hash, e.g. a hashCode of 12345
        // gives no-id-12345.
        item.id = "no-id-" + adData.hashCode();
        return item;
    }

    private void setNewsTypeForAd(NewsItem item, int[] newsTypes) {
        // Index 0 is the big-image type and index 1 the small one; with fewer than two entries
        // debug builds throw and other builds leave the type unchanged.
        if (newsTypes == null || newsTypes.length < 2) {
            if (AppContext.DEBUG) {
                throw new IllegalArgumentException("BaseAdLoader #setNewsTypeForAd函数的newsType参数错误");
            }
        } else {
            // Example with the Facebook types {16, 7}: category video gives 16, while category
            // sports with loadBigImageAd false gives 7.
            if ((!TextUtils.isEmpty(category) && ("jokes".equals(category))) || "video".equals(category) || "youtubes".equals(category)
                    || this
                    .loadBigImageAd) {
                item.type = newsTypes[0];
            } else {
                item.type = newsTypes[1];
            }
        }
    }

    public AdData getPlacement() {
        return placement;
    }

    /**
     * Returns a pooled ad or null and always starts a load: on a pool hit pendingLoad is false so
     * that load refills the pool, on a miss pendingLoad is true so the loaded ad is shown.
     */
    public Object loadAd(String category) {
        this.category = category;
        Object ad = null;
        if (preload) {
            ad = NativeAdPool.acquire(this.category, this.loadBigImageAd);
        }
        // no data in ad pool, then load ad
        this.pendingLoad = ad == null;
        this.loadAdAsync();
        return ad;
    }

    public void presentNativeAd(T adData) {
        // Ads that arrive after detach are dropped without notifying anyone.
        if (!isAttached()) {
            return;
        }
        NewsItem newsItem = buildNativeAd(adData, getNewsTypes());
        if (getView() != null) {
            getView().onLoadNativeAd(newsItem, this);
        }
        notifyAdLoaded();

        if (this.placement != null) {
            sendAdShowLog(placement.adPosition, newsItem.nativeAd);
        }
    }

    /**
     * 上报sdk ad
     */
    private static void reportSdkLog(String sdk) {
        Map<String, Object> logs = new HashMap<>();
        logs.put("sdk", sdk);
        AppsFlyerTracker.trackEvent(BelvaLinApp.getInstance(), "Gloria", logs);
    }

    /**
     * The Google loaders pass the SDK name google as adId, so that one string becomes the click
     * id, the AppsFlyer sdk value and the analytics id.
     */
    public static void sendAdClickLog(String adId, String actionUrl) {
        ActionDispatcher.getInstance().dispatch(ActionBuilder.buildAdClick(adId, actionUrl));
        reportSdkLog(adId);
        AnalyticsEvents.logAdClick(adId);
    }

    //发送一条广告展示，第一参数为广告位置，第二个为广告数据
    public static void sendAdShowLog(String adId, NativeAdItem nativeAdItem) {
        ActionDispatcher.getInstance().dispatch(ActionBuilder.buildAdShow(adId, nativeAdItem.adTitle, nativeAdItem.imageUrl, nativeAdItem.actionUrl));
        AnalyticsEvents.logAdShow(adId);
    }

    public static interface NativeAdListener {
        void onAdLoaded(BaseAdLoader loader);
        /**
         * bigImage carries the loader's loadBigImageAd flag so a listener knows which kind of ad
         * was requested.
         */
        void onAdFailed(BaseAdLoader loader, boolean bigImage);
    }

    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }


}
