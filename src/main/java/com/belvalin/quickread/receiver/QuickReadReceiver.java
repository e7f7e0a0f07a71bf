/*
 * Refreshes the notifier, tagged "manual_refresh", only for the manual-refresh action.
 */
package com.belvalin.quickread.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.quickread.QuickReadNotifier;

/**
 * Hears the quick-read notification's "Change" button: the notification then shows other news.
 */
public class QuickReadReceiver extends BroadcastReceiver {

    public static final String MANUAL_REFRESH_ACTION = "com.belvalin.quickread.MANUAL_REFRESH";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or none, is ignored; the action string must match the one the button's
        // intent sets.
        if (MANUAL_REFRESH_ACTION.equals(intent.getAction())) {
            QuickReadNotifier.getInstance().refresh("manual_refresh");
        }
    }
}
