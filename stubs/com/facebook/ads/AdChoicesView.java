// Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads), which no registry
// serves: the frame for an ad's AdChoices mark, empty here.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    /**
     * The ad and the expandable flag are ignored, while the SDK view shows the ad's AdChoices
     * icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
