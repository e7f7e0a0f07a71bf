// Stand-in for Firebase Cloud Messaging's service base class, which no registry serves here: the
// app's message service extends it and is handed each message through onMessageReceived, here by
// whoever delivers one (the launcher's `push` command), as the Firebase SDK does on a device.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
