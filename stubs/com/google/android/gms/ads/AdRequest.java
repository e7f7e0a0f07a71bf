// Stand-in for AdMob's AdRequest (play-services ads), which no registry serves: a request with no
// targeting.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * The SDK's error code for "the request succeeded but there was no ad".
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
