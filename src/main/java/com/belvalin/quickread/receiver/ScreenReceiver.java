/*
 * Forwards only screen-on broadcasts to the notifier, tagged "screen_on"; screen-off is ignored.
 */
package com.belvalin.quickread.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.quickread.QuickReadNotifier;

/**
 * Hears the screen go on and off. When the screen comes on, the quick-read notification shows
 * fresh news, if it is up and within its active hours.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Android delivers screen-on only to receivers registered at runtime, not to receivers
        // declared in the manifest.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            QuickReadNotifier.getInstance().refreshIfVisible("screen_on");
        }
    }
}
