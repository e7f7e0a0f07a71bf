// Stand-in for AdMob's native ad base (play-services ads), which no registry serves. The stand-in
// AdLoader never delivers an ad, so nothing here is ever made.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
