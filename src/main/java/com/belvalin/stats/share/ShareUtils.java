/*
 * Holds the application context in one static field, which init sets.
 */
package com.belvalin.stats.share;

import android.content.Context;

/**
 * Share helpers of the stats code. Only init is called: on the first start it keeps the
 * application context, as the app's other utils do, for later share calls.
 */
public class ShareUtils {

    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept rather than the context passed in, so the static field
        // never pins an activity.
        appContext = context.getApplicationContext();
    }
}
