// Stand-in for AdMob's NativeAppInstallAdView (play-services ads), which no registry serves: the frame that holds
// a native ad's views (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View iconView;

    public NativeAppInstallAdView(Context context) {
        super(context, null);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }
}
