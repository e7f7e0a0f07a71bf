/*
 * Lives from start to stop with no binding; creation puts it in the foreground with the notifier's
 * notification, and destruction removes that notification and releases the notifier.
 */
package com.belvalin.quickread;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the quick-read notification up: a foreground service whose notification is the one that
 * QuickReadNotifier builds and updates. When the service stops, the notification goes and the
 * notifier is released.
 */
public class QuickReadService extends Service {

    /**
     * createNotification() gives null when building the notification failed; the service then runs
     * without one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = QuickReadNotifier.getInstance().createNotification();
        if (notification != null) {
            startForeground(QuickReadNotifier.NOTIFY_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and rebuilds the notification.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification along with the foreground state, before release()
        // is called.
        stopForeground(true);
        QuickReadNotifier.getInstance().release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
