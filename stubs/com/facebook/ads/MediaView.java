// Stand-in for Facebook Audience Network's MediaView (com.facebook.ads), which no registry serves:
// the frame for a native ad's media. It keeps the ad it is given.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // The ad is only stored and nothing is drawn, while the SDK's MediaView shows the ad's
        // image or video.
        this.nativeAd = nativeAd;
    }
}
