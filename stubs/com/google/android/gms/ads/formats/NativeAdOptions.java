// Stand-in for AdMob's NativeAdOptions (play-services ads), which no registry serves. The stand-in
// AdLoader loads nothing, so the options are not kept; Builder.a() builds.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder a(boolean returnUrlsForImageAssets) {
            return this;
        }

        public Builder a(int imageOrientation) {
            return this;
        }

        public Builder b(boolean requestMultipleImages) {
            return this;
        }

        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
