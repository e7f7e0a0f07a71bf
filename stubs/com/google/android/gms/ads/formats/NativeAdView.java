// Stand-in for AdMob's NativeAdView (play-services ads), which no registry serves: the frame that
// holds a native ad's views. It keeps the views and the ad it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View imageView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * Only stored; AdMob's view registers the ad here so that clicks on its asset views are
     * tracked.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
