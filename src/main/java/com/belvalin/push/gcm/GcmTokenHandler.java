/*
 * Uploads each received token, tagged as the GCM channel, through a new PushTokenManager instance
 * on every call.
 */
package com.belvalin.push.gcm;

import com.belvalin.push.common.PushChannel;
import com.belvalin.push.common.PushTokenManager;

/**
 * Takes the FCM token that PushRegistrar fetched and binds it with the server, when it changed or
 * the last bind is a day old.
 */
public class GcmTokenHandler {

    public static void onTokenReceived(String token) {
        PushTokenManager.newInstance().uploadPushToken(PushChannel.GCM, token);
    }
}
