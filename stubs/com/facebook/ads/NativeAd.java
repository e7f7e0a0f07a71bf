// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads), which no registry serves.
// The stand-in NativeAdsManager never delivers an ad, so nothing here is ever made. c() image,
// d() title, e() body, f() call to action, g() the action link, a(boolean) media autoplay;
// Image: a() url, b() width, c() height.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAd implements Ad {

    public abstract NativeAd.Image c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract String g();

    public abstract void a(boolean autoplay);

    public abstract void setAdListener(AdListener listener);

    public abstract void registerViewForInteraction(View view);

    public abstract static class Image {
        public abstract String a();

        public abstract int b();

        public abstract int c();
    }
}
