/*
 * init is meant to run once at start-up; below Android 8 it does nothing.
 */
package com.belvalin.mvp.ui.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.belvalin.AppContext;
import com.belvalin.res.R;

/**
 * Sets up what push notifications are shown in: from Android 8 on, a notification is shown only in
 * a channel that the app has made, so the push channel is made at the app's start.
 */
public class PushUiInitializer {

    /**
     * Notifications must name this id to appear in the channel.
     */
    private static final String CHANNEL_ID = "push";

    public static void init() {
        // NotificationChannel exists only from API 26, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = AppContext.getContext();
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Making a channel whose id already exists does not create a second one, so repeat
            // calls are harmless.
            manager.createNotificationChannel(channel);
        }
    }
}
