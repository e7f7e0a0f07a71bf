/*
 * A Handler bound to the main looper, so whatever is posted to it runs on the main thread,
 * whichever thread posted it.
 */
package com.belvalin.logic;

import android.os.Handler;
import android.os.Looper;

/**
 * The app-wide handler that AppContext hands out: it runs what is posted to it on the main thread.
 */
public class AppHandler extends Handler {

    public AppHandler() {
        super(Looper.getMainLooper());
    }
}
