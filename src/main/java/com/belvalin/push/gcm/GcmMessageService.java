/*
 * Converts each Firebase data message into the Bundle that PushMessageHandler reads, tagged as the
 * GCM channel.
 */
package com.belvalin.push.gcm;

import android.os.Bundle;

import com.belvalin.push.PushHelper;
import com.belvalin.push.common.PushChannel;
import com.belvalin.push.common.PushMessageHandler;
import com.belvalin.push.error.PushErrorReporter;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's service for Firebase (GCM channel) messages: each message's data becomes the push
 * Bundle, its title marked with the channel in the debug build, and goes to PushMessageHandler.
 */
public class GcmMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // A message without data carries no payload, so it is reported and dropped before any
        // Bundle is built.
        if (data == null || data.isEmpty()) {
            PushErrorReporter.reportNullPushData();
            return;
        }
        // The string map is wrapped as JSON and turned into a Bundle, and its title is prefixed
        // with "[gcm] ".
        Bundle bundle = PushHelper.prependTitle(PushHelper.toBundle(new JSONObject(data)), "[gcm] ");
        PushMessageHandler.handle(bundle, PushChannel.GCM);
    }
}
