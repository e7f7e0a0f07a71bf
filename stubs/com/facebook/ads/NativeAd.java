// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads), which no registry serves.
// The stand-in NativeAdsManager never delivers an ad, so nothing here is ever made. c() image,
// g() the action link, a(boolean) media autoplay.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAd implements Ad {

    public abstract NativeAd.Image c();

    public abstract String getAdTitle();

    public abstract String getAdBody();

    public abstract String getAdCallToAction();

    public abstract String g();

    public abstract void a(boolean autoplay);

    public abstract void setAdListener(AdListener listener);

    public abstract void registerViewForInteraction(View view);

    public abstract static class Image {
        public abstract String getUrl();

        public abstract int getWidth();

        public abstract int getHeight();
    }
}
