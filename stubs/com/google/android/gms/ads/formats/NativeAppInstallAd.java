// Stand-in for AdMob's NativeAppInstallAd (play-services ads), which no registry serves; never
// delivered by the stand-in AdLoader. b() headline, c() images, d() body, e() icon, f() call to
// action, h() the action link, k() destroy.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    public abstract CharSequence b();

    public abstract List<NativeAd.Image> c();

    public abstract CharSequence d();

    public abstract NativeAd.Image e();

    public abstract CharSequence f();

    public abstract CharSequence h();

    public abstract void k();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
