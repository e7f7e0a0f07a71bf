package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.res.R;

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
import java.util.Arrays;

/** The splash ad that the news server of stubs/ serves, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashAdTest {
    private static final String SERVER = System.getProperty("belvalin.server", "http://127.0.0.1:8808");

    /** A returning English reader starts the app; the ad on the splash is tapped. */
    @Test
    public void splashAdShowsAndItsTapOpensTheAdvertisersPage() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belvalin-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("DeveloperConfig.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"url\">" + SERVER + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 300 && (splash.findViewById(R.id.ad_imageview) == null || !splash.findViewById(R.id.ad_imageview).isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        View ad = splash.findViewById(R.id.ad_imageview);
        assertTrue("no ad shown", ad != null && ad.isShown());
        ad.performClick();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url"), Arrays.asList("https://shop.example/offers/monsoon", "https://travel.example/deals")
                .contains(next.getStringExtra("url")));
    }
}
