// Stand-in for AdMob's MobileAds (play-services ads), which no registry serves: initialize does
// nothing but log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        Log.d("MobileAds", "initialize: AdMob not available");
    }
}
