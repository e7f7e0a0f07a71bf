/*
 * Carries the text, image links and action of one native ad, together with its placement and the
 * ad object it came from. Instances are made only through create(). releaseAd passes the ad object
 * to release only when one is set.
 */
package com.belvalin.beans;

import com.belvalin.ad.model.AdData;

public class NativeAdItem {
    public AdData placement;
    public String adTitle = "";
    public String adBody = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String adAction = "";
    public String actionUrl = "";
    public String adLabel = "";
    public Object nativeAdData;

    private NativeAdItem() {
    }

    public static NativeAdItem create() {
        return new NativeAdItem();
    }

    @Override
    public String toString() {
        // For logging; it shows only the title, body and action, not the links or the ad objects.
        final StringBuilder sb = new StringBuilder("NativeAdItem{");
        sb.append("adTitle='").append(adTitle).append('\'');
        sb.append(", adBody='").append(adBody).append('\'');
        sb.append(", adAction='").append(adAction).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static void release(Object nativeAdData) {
    }

    public void releaseAd() {
        if (nativeAdData != null) {
            release(nativeAdData);
        }
    }


}
