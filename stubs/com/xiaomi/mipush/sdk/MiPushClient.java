// Stand-in for the Xiaomi push SDK (MiPush), which no registry serves: Xiaomi push is not
// available here, so registering gets no token and the click report only goes to the log.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        // Nothing is registered here and no register result ever arrives, unlike the Xiaomi SDK,
        // which reports the outcome to the app's PushMessageReceiver.
        Log.d(TAG, "registerPush, app " + appId + ": Xiaomi push not available");
    }

    /**
     * Reports that the Xiaomi message of this id was clicked.
     */
    public static void a(Context context, String messageId) {
        Log.d(TAG, "message clicked: " + messageId);
    }
}
