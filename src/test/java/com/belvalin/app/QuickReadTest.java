package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvalin.beans.NewsItem;
import com.belvalin.language.LanguageManager;
import com.belvalin.quickread.QuickReadService;
import com.belvalin.quickread.receiver.QuickReadReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Quick read, turned on by the server's quick_read_enabled: the ongoing notification shows a news
 * item from the server, its change action the next one, and its tap opens the shown item.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickReadTest {
    private static final String SERVER = System.getProperty("belvalin.server", "http://127.0.0.1:8808");
    private Application app;

    @Before
    public void startApp() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belvalin-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("DeveloperConfig.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"url\">" + SERVER + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
    }

    private static void runUntil(Callable<Boolean> done) throws Exception {
        boolean finished = done.call();
        for (int i = 0; i < 300 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            finished = done.call();
        }
        assertTrue("timed out", finished);
    }

    private Notification quickRead(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 && shadowOf(n).getContentText() != null) return n;
        }
        return null;
    }

    @Test
    public void serverSettingStartsTheNotificationWhoseChangeShowsTheNextItemAndTapOpensIt() throws Exception {
        LanguageManager.getInstance().saveLanguage(app, "en");
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(QuickReadService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(QuickReadService.class, started[0]).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runUntil(() -> quickRead(manager) != null);
        String first = shadowOf(quickRead(manager)).getContentText().toString();

        app.sendBroadcast(new Intent(QuickReadReceiver.MANUAL_REFRESH_ACTION));
        runUntil(() -> !first.equals(shadowOf(quickRead(manager)).getContentText().toString()));

        Intent open = shadowOf(quickRead(manager).contentIntent).getSavedIntent();
        NewsItem shown = open.getParcelableExtra("news");
        assertEquals(shadowOf(quickRead(manager)).getContentText().toString(), shown.title);
    }
}
