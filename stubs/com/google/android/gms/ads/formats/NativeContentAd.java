// Stand-in for AdMob's NativeContentAd (play-services ads), which no registry serves; never
// delivered by the stand-in AdLoader. g() is the action link.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getLogo();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence g();

    public abstract void destroy();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
