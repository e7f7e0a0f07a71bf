// Stand-in for AdMob's NativeAppInstallAd (play-services ads), which no registry serves; never
// delivered by the stand-in AdLoader. h() is the action link.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence h();

    public abstract void destroy();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
