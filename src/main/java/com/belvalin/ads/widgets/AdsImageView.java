/*
 * Image view that shows a native ad's bitmap, registers itself with the ad as the view to watch,
 * and then reports the ad as shown.
 */
package com.belvalin.ads.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvalin.ads.NativeAd;

/**
 * An ImageView that shows an ad's image: a tap on it is a click on the ad, and showing the ad
 * counts its impression.
 */
public class AdsImageView extends ImageView {

    public AdsImageView(Context context) {
        super(context);
    }

    public AdsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bitmap is set before ad is used. A null ad therefore throws after the image has already
     * changed, and notifyShown is never reached. notifyShown runs on every setAd call.
     */
    public void setAd(NativeAd ad, Bitmap bitmap) {
        setImageBitmap(bitmap);
        ad.registerView(this);
        ad.notifyShown();
    }
}
