/*
 * Measures one image download through ImageLoader and reports the URL, success flag, start and end
 * times and duration as a "url_test" analytics event, at most once per install. A "tested" flag in
 * the private "cdn_config" preferences gates testCdnOnce. The flag is written right after the load
 * is started, not when it finishes, so a cancelled or unfinished load is never retried. The single
 * instance holds the context it got at construction.
 */
package com.belvalin.utils.cdn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.analytics.AnalyticsEvents;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class CdnTester {

    private Context context;
    /**
     * Built when the class is first loaded, so the context is whatever BelvaLinApp.getInstance()
     * returns at that moment.
     */
    private static CdnTester instance = new CdnTester();

    private CdnTester() {
        context = BelvaLinApp.getInstance();
    }

    public static CdnTester getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("cdn_config",
                Context.MODE_PRIVATE);
    }

    /**
     * An empty or null URL does nothing. Disk caching is left out by the options, presumably so
     * the load goes to the network.
     */
    private void testCdn(final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Log.e("", "### test cdn : " + imageUrl);
            ImageLoader.getInstance()
                    .loadImage(imageUrl, ImageOptions.getNoDiskOptions(), new ImageLoadingListener() {

                        // Stays 0 if a result arrives without onLoadingStarted having run; "time"
                        // then equals the current epoch milliseconds.
                        long startTime = 0L;

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            startTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            logResult(imageUrl, false);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            logResult(imageUrl, true);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                        private void logResult(String imageUrl, boolean status) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", imageUrl);
                            bundle.putBoolean("status", status);
                            bundle.putLong("start", startTime);
                            bundle.putLong("end", System.currentTimeMillis());
                            // End and time each read the clock, so they can differ by a
                            // millisecond.
                            bundle.putLong("time", System.currentTimeMillis() - startTime);
                            Log.e("", "### cdn log : " + bundle.toString());
                            AnalyticsEvents.logEvent("url_test", bundle);
                        }
                    });
        }
    }

    private boolean isTested() {
        return getPrefs().getBoolean("tested", false);
    }

    /**
     * The flag is set even when the URL is empty, because testCdn then returns silently and no
     * later call will test.
     */
    public void testCdnOnce(final String imageUrl) {
        if (isTested()) {
            Log.e("", "### tested cdn.");
        } else {
            testCdn(imageUrl);
            // apply writes to disk in the background, but the in-memory value is visible to the
            // next isTested call at once.
            getPrefs().edit().putBoolean("tested", true).apply();
            Log.e("", "### test first time !!!");
        }
    }
}
