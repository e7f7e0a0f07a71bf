/*
 * Empty started service whose only effect is to keep the :core process running and to ask the
 * system to recreate it after a kill.
 */
package com.belvalin.alive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The keep-alive daemon's persistent service, run in its own process (":core"). It does no work:
 * it only keeps its process alive, and asks to be restarted when the system kills it.
 */
public class CoreService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after a kill. The call may then get a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no client can bind to this service.
        return null;
    }
}
