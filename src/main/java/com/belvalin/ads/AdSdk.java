/*
 * Single entry point for the ad library: init keeps the application context and, in order, loads
 * AdConfig, builds the AdsEngine, initializes SessionTracker and the ad image cache, then starts
 * the engine. Requests are forwarded to the engine, and listeners are registered with AdTracker.
 */
package com.belvalin.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.ads.callback.AdRequestCallback;
import com.belvalin.ads.config.AdConfig;
import com.belvalin.ads.engine.AdsEngine;
import com.belvalin.ads.tracking.AdListener;
import com.belvalin.ads.tracking.AdTracker;
import com.belvalin.session.SessionTracker;

/**
 * 广告SDK入口
 */
public final class AdSdk {

    private final static AdSdk instance = new AdSdk();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    AdsEngine adsEngine;
    private Context context;

    private AdSdk() {
    }

    public static AdSdk getInstance() {
        return instance;
    }

    public AdSdk init(Context context) {
        // A second init is ignored, so the first context and engine stay in place.
        if (this.context != null) {
            return instance;
        }
        this.context = context.getApplicationContext();
        // 首先加载配置
        AdConfig.getInstance().load(this.context);
        adsEngine = new AdsEngine();
        SessionTracker.getInstance().init(this.context);
        // 初始化图片缓存
        AdImageLoader.getInstance().init(this.context);
        adsEngine.start();
        return this;
    }

    public void addListener(AdListener listener) {
        AdTracker.addListener(listener);
    }

    public void request(String category, AdRequestCallback callback) {
        // Before init, or with a null callback, a request is dropped silently.
        if (adsEngine != null && callback != null) {
            adsEngine.request(category, callback);
        }
    }

    public Handler getHandler() {
        return mainHandler;
    }


}
