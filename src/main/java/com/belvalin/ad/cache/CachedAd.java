/*
 * Pairs an SDK ad object with the time it was pooled, so its age can be checked.
 */
package com.belvalin.ad.cache;

/**
 * A pooled SDK ad and the time it was pooled. The SDKs' native ads are good for an hour.
 */
public class CachedAd {
    private static final long MAX_AGE = 60 * 60 * 1000;

    private final Object ad;
    private final long time;

    public CachedAd(Object ad, long time) {
        this.ad = ad;
        this.time = time;
    }

    public Object getAd() {
        return ad;
    }

    public boolean isExpired() {
        // Strictly greater: an ad pooled 3,600,000 ms ago is still usable, one pooled 3,600,001 ms
        // ago is expired.
        return System.currentTimeMillis() - time > MAX_AGE;
    }
}
