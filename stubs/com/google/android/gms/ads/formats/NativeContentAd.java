// Stand-in for AdMob's NativeContentAd (play-services ads), which no registry serves; never
// delivered by the stand-in AdLoader. b() headline, c() images, d() body, e() logo, f() call to
// action, g() the action link, i() destroy.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence b();

    public abstract List<NativeAd.Image> c();

    public abstract CharSequence d();

    public abstract NativeAd.Image e();

    public abstract CharSequence f();

    public abstract CharSequence g();

    public abstract void i();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
