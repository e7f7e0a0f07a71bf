// Stand-in for Facebook Audience Network's NativeAdsManager (com.facebook.ads), which no registry
// serves: every load (loadAds()) fails with "no fill" (onAdError), and nextNativeAd() is null.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NativeAdsManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private Listener listener;

    /**
     * The context and numAdsRequested are ignored, since no request is ever made.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        Log.d("NativeAdsManager", "no ad for " + placementId + ": Audience Network not available");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
