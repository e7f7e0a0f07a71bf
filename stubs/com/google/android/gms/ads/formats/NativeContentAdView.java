// Stand-in for AdMob's NativeContentAdView (play-services ads), which no registry serves: the frame that holds
// a native ad's views (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View logoView;

    public NativeContentAdView(Context context) {
        super(context, null);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        logoView = view;
    }
}
