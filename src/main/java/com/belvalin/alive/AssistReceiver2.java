/*
 * Broadcast receiver in the :core process. Any broadcast that reaches it makes the system start
 * that process. The intent's contents are never read.
 */
package com.belvalin.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The keep-alive daemon's receiver in the :core process, beside CoreService: the daemon sends to it to start
 * that process again. Arriving is all it takes; it only logs.
 */
public class AssistReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AssistReceiver2", "### daemon woke the :core process");
    }
}
