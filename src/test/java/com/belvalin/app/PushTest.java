/*
 * Sends two push messages straight to the app's message service, one tagged hi and one tagged en,
 * with the saved app language set to en. It then checks that the notification manager holds
 * exactly one notification, the en one. That notification's content intent is read back and used
 * to build NewsDetailActivity. Building that activity must leave the manager empty, so the tap
 * both carries the push id and cancels what was shown.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.push.gcm.GcmMessageService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A push message through the app's message service: one in another language is dropped, one in the
 * app's shows a notification whose tap opens the item with its push id and cancels it.
 */
public class PushTest extends AppTestBase {

    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a RemoteMessage from a Bundle of string fields: language decides whether the message
     * is shown, title is what the notification's text must end with, and news holds a one-item
     * JSON array.
     */
    private static RemoteMessage message(String pushId, String language) {
        Bundle data = new Bundle();
        data.putString("push_id", pushId);
        data.putString("type", "news");
        data.putString("language", language);
        data.putString("title", "Budget phone lasts two days");
        data.putString("news", "[{\"id\":\"en-tech-1\",\"type\":\"article\",\"title\":\"New budget phone promises two days of battery\"}]");
        return new RemoteMessage(data);
    }

    @Test
    public void messageInTheAppsLanguageIsNotifiedAndItsTapOpensTheItemAndCancelsIt() throws Exception {
        LanguageManager.getInstance().saveLanguage(app, "en");
        // The service is created only once the image loader reports it is initialised.
        runUntil(() -> ImageLoader.getInstance().isInited());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        GcmMessageService service = Robolectric.buildService(GcmMessageService.class).create().get();

        // The hi message goes first; had it been shown as well, the size check below would see
        // two.
        service.onMessageReceived(message("p-hi", "hi"));
        service.onMessageReceived(message("p-en", "en"));
        runUntil(() -> shadowOf(manager).size() > 0);
        // After the first notification appears, the looper runs one more simulated second, so a
        // late notification from the hi message would still be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The check uses endsWith rather than equals, so text placed before the title does not
        // fail it.
        assertTrue(shadowOf(shown).getContentText().toString().endsWith("Budget phone lasts two days"));

        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("p-en", open.getStringExtra("push_id"));
        Robolectric.buildActivity(NewsDetailActivity.class, open).setup();
        // Zero after setup: opening the detail with this intent removed the notification.
        assertEquals(0, shadowOf(manager).size());
    }
}
