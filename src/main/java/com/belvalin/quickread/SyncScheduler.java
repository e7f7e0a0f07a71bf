/*
 * Posts a job 5 s after a call on the main thread that starts the push scheduler and the
 * quick-read sync, and on Lollipop and later the QRJobService job. Calls made less than 20 s after
 * the last accepted one are dropped.
 */
package com.belvalin.quickread;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.mvp.ui.push.PushScheduler;
import com.belvalin.quickread.sync.QuickReadSync;

/**
 * Sync Scheduler
 */
public class SyncScheduler {

    private static long lastScheduleTime = -1, MIN_SCHEDULE_INTERVAL = 1000 * 20;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static final void scheduleSync() {
        // Example: calls at 0 s and 15 s post once, and a call at 25 s posts again. The start
        // value of -1 lets the first call pass.
        if (System.currentTimeMillis() - lastScheduleTime >= MIN_SCHEDULE_INTERVAL) {
            lastScheduleTime = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushScheduler.start();
                    QuickReadSync.schedule(BelvaLinApp.getInstance());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        QRJobService.schedule(BelvaLinApp.getInstance());
                    }
                }
            }, 5 * 1000);
        }
    }
}
