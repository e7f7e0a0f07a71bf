/*
 * Runs a banner waterfall over the provider names from the configured order. Each load walks the
 * names front to back until a provider loads an ad or the list runs out. The private
 * providerListener receives provider events: on an error it swaps in the next provider, and it
 * passes loads, clicks and total failure on to the caller's listener and arms the refresh timer.
 * The timer runs on the main looper and restarts the whole cycle after refreshInterval. The shared
 * state is the pending name queue, the current provider and its name.
 */
package com.belvalin.ad.banner.strategy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvalin.ad.banner.BannerAdConfig;
import com.belvalin.ad.banner.BannerAdListener;
import com.belvalin.ad.banner.provider.AdmobBannerAd;
import com.belvalin.ad.banner.provider.BannerAd;
import com.belvalin.analytics.AnalyticsEvents;

import java.util.Arrays;
import java.util.LinkedList;

public class DefaultBannerStrategy implements BannerStrategy {

    /**
     * Names still to try in this cycle; initNextProvider pops them from the front.
     */
    private final LinkedList<String> pendingProviders = new LinkedList<>();
    private String[] providerNames;
    private String placement;
    private Context context;
    /**
     * Milliseconds. The constructor replaces this with the config interval, so 30 s becomes 30000,
     * and a value of zero or below turns refreshing off.
     */
    private long refreshInterval = 30 * 1000;
    private BannerAd provider;
    private String currentProviderName = "";
    private BannerAdListener callback;

    private Handler handler = new Handler(Looper.getMainLooper());

    public DefaultBannerStrategy(Context context, String placement, BannerAdListener listener) {
        this.context = context;
        this.placement = placement;
        this.callback = listener;

        this.refreshInterval = BannerAdConfig.getInstance().getInterval() * 1000;
        // May be null when no order is configured; resetProviders then leaves the queue empty and
        // loadAd returns null.
        providerNames = BannerAdConfig.getInstance().getOrder();
    }

    private void resetProviders() {
        pendingProviders.clear();
        if (providerNames != null) {
            pendingProviders.addAll(Arrays.asList(providerNames));
        }
        // An empty name makes trackEvent log nothing until a provider is picked.
        currentProviderName = "";
    }

    private void initNextProvider() {
        // Cleared first, so an exhausted list leaves provider null. onError reads that as "all
        // failed".
        provider = null;
        while (provider == null && !pendingProviders.isEmpty()) {
            currentProviderName = pendingProviders.pop();
            BannerAdConfig.getInstance().logDebug(currentProviderName + "开始初始化");

            switch (currentProviderName) {
                case "admob":
                    provider = new AdmobBannerAd();
                    break;
                // "zapr" and unknown names create no provider, so the next name is tried.
                case "zapr":
                default:
                    break;
            }
        }

        if (provider != null) {
            // The provider reports to providerListener, not directly to the caller's listener.
            provider.init(context, placement);
            provider.setListener(providerListener);
        }
    }

    @Override
    public BannerAd loadAd() {
        // Each call restarts from the first configured name. It only creates the provider, so
        // requestAd must follow for an ad to load.
        resetProviders();
        initNextProvider();
        return provider;
    }

    @Override
    public void trackEvent(String actionName, boolean isLogTotal) {
        if(!TextUtils.isEmpty(currentProviderName)) {
            // Example: provider "admob", placement "promo_" and action "click" give
            // "admobpromo_click"; with isLogTotal, "click_total" is also sent with the placement
            // as "location".
            String eventName = currentProviderName + placement + actionName;
            AnalyticsEvents.logEventName(eventName);
            BannerAdConfig.getInstance().logDebug("banner事件：" + eventName);

            if(isLogTotal){
                Bundle bundle = new Bundle();
                bundle.putString("location", placement);
                AnalyticsEvents.logEvent(actionName + "_total", bundle);
                BannerAdConfig.getInstance().logDebug("------总banner事件：" + actionName + "_total， 参数： " + placement);
            }

        }
    }

    @Override
    public void setProviderNames(String names[]) {
        // The new list takes effect at the next loadAd, when resetProviders copies it.
        providerNames = names;
    }

    @Override
    public void scheduleRefresh() {
        if(refreshInterval > 0) {
            // Pending callbacks are cleared first, so at most one refresh is queued at a time.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    }

    @Override
    public void cancelRefresh() {
        handler.removeCallbacksAndMessages(null);
    }

    private BannerAdListener providerListener = new BannerAdListener() {
        @Override
        public void onError(int errCode, String errMsg) {
            BannerAdConfig.getInstance().logDebug(currentProviderName + "加载失败，尝试下一个, errMsg:" + errMsg + ", errCode: " + errCode);
            // The failed provider is destroyed with its ad view, then the next name is taken. The
            // new provider is requested at once.
            if (provider != null) {
                provider.destroy();
            }
            // Example: with order ["zapr","admob"], loadAd skips "zapr" and builds admob; if admob
            // fails, the queue is empty, provider stays null and the caller's onError runs.
            initNextProvider();
            if (provider != null) {
                requestAd();
            }else {
                BannerAdConfig.getInstance().logDebug("全部banner加载失败");
                if(callback != null){
                    callback.onError(errCode, errMsg);
                }
                // A refresh is scheduled even after total failure, so the waterfall is tried again
                // after the interval.
                scheduleRefresh();
            }
        }

        @Override
        public void onLoaded(BannerAd ad) {
            BannerAdConfig.getInstance().logDebug(currentProviderName + "加载成功");
            if(callback != null) {
                // Passes the strategy's current provider, which is the object that raised this
                // event.
                callback.onLoaded(provider);
            }
            scheduleRefresh();
        }

        @Override
        public void onClick() {
            BannerAdConfig.getInstance().logDebug(currentProviderName + "广告被点击");
            if(callback != null) {
                callback.onClick();
            }
        }
    };

    /**
     * 自动刷新逻辑
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            BannerAdConfig.getInstance().logDebug("定时刷新: ---------------------，刷新时间间隔: " + refreshInterval);
            // A fresh provider is built from the first name and then requested.
            loadAd();
            requestAd();
        }
    };

    @Override
    public void requestAd() {
        if (provider != null) {
            provider.requestAd(0);
        }
    }

    @Override
    public void destroy() {
        BannerAdConfig.getInstance().logDebug("DefaultBannerStrategy destroy");
        // Stopping the timer first keeps a queued refresh from building a new provider after
        // teardown.
        cancelRefresh();
        callback = null;
        providerListener = null;
        if (provider != null) {
            provider.destroy();
        }
    }

}
