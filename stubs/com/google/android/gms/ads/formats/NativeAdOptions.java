// Stand-in for AdMob's NativeAdOptions (play-services ads), which no registry serves. The stand-in
// AdLoader loads nothing, so the options are not kept.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            return this;
        }

        public Builder setImageOrientation(int imageOrientation) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
