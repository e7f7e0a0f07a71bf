// Stand-in for AdMob's banner AdView (play-services ads), which no registry serves: an empty view
// whose every load fails with "no fill" (onAdFailedToLoad(ERROR_CODE_NO_FILL)).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Nothing checks that the size and unit id were set; AdMob throws IllegalStateException
     * without them.
     */
    public void loadAd(AdRequest request) {
        Log.d("AdView", "no ad for " + adUnitId + " (" + adSize + "): AdMob not available");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Empty, while AdMob's AdView pauses and resumes its ad here.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
