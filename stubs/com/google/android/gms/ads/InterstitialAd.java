// Stand-in for AdMob's InterstitialAd (play-services ads), which no registry serves: every load
// fails with "no fill" (onAdFailedToLoad(ERROR_CODE_NO_FILL)), so it is never loaded and show()
// shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Nothing checks the unit id; AdMob throws IllegalStateException when it is unset.
     */
    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "no ad for " + adUnitId + ": AdMob not available");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d("InterstitialAd", "show: no ad loaded");
    }
}
