/*
 * Shows an interstitial ad, loading it lazily through a CompositeAdLoader that wraps a single
 * InterstitialAdLoader. If the ad is not ready yet, it retries the show on the main thread every
 * 2.5 seconds. showInterstitial drives this loop by reposting showAdTask, which calls
 * showInterstitial again. destroy removes every pending post and destroys the loader, so the owner
 * must call it to stop the retry loop.
 */
package com.belvalin.mvp.ui.promotion.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvalin.mvp.ui.splash.ads.loader.AdLoader;
import com.belvalin.mvp.ui.splash.ads.loader.impl.CompositeAdLoader;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 插屏广告的帮助类, 广告未加载完成时延迟后再尝试显示
 */
public final class InterstitialAdHelper {
    protected final WeakReference<Activity> activityRef;

    public InterstitialAdHelper(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Created on the first loadAd and then reused; while it is null, showInterstitial treats the
     * call as a first request and loads before scheduling a show.
     */
    private CompositeAdLoader adLoader;

    /**
     * Bound to the main looper so the delayed retries of showInterstitial run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showAdTask = new Runnable() {
        @Override
        public void run() {
            showInterstitial();
        }
    };

    private List<AdLoader> createAdList() {
        List<AdLoader> adList = new LinkedList<>();
        adList.add(new InterstitialAdLoader(activityRef));
        return adList;
    }

    public void loadAd() {
        if (adLoader == null) {
            adLoader = new CompositeAdLoader(createAdList());
        }
        // load runs on every call with a null argument, even when the loader already exists, so
        // calling loadAd again asks the same composite to load again.
        adLoader.load(null);
    }

    public void showInterstitial() {
        Log.e("", "### showInterstitialAd ");
        // 如果不存在, 则加载广告
        if (adLoader == null) {
            loadAd();
            // 加载后等 2.5 秒显示
            handler.postDelayed(showAdTask, 2500);
        } else {
            // 如果都失败了, 不加载
            if (!adLoader.isExhausted()) {
                // The cast relies on every loader in the list being a ShowableAdLoader, which
                // holds because createAdList adds only an InterstitialAdLoader.
                ShowableAdLoader loader = (ShowableAdLoader) adLoader.getCurrentLoader();
                if (loader.isLoaded()) {
                    loader.show();
                } else {
                    // 如果没加载完, 再延迟 2.5s 显示
                    handler.postDelayed(showAdTask, 2500);
                }
            }
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
