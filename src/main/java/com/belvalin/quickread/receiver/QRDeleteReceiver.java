/*
 * Restarts the quick-read service through the notifier whenever this broadcast arrives, whatever
 * its extras or action.
 */
package com.belvalin.quickread.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.quickread.QuickReadNotifier;

/**
 * Told when the user dismisses the quick-read notification, which is meant to stay: its service is
 * started again, which shows it anew.
 */
public class QRDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        QuickReadNotifier.getInstance().restartService();
    }
}
