/*
 * Starts SplashActivity as a returning English reader and waits, in both real and simulated time,
 * for the ad image to show. It then taps the ad and expects a BrowserActivity start carrying one
 * of the two advertiser urls the test accepts.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.res.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** The splash ad that the news server of stubs/ serves, from the app's start. */
public class SplashAdTest extends AppTestBase {

    /** A returning English reader starts the app; the ad on the splash is tapped. */
    @Test
    public void splashAdShowsAndItsTapOpensTheAdvertisersPage() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 300 rounds of 50 simulated and 30 real milliseconds, about 15 seconds of app time
        // and 9 of wall time; the real sleep lets work on other threads finish.
        for (int i = 0; i < 300 && (splash.findViewById(R.id.ad_imageview) == null || !splash.findViewById(R.id.ad_imageview).isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        View ad = splash.findViewById(R.id.ad_imageview);
        assertTrue("no ad shown", ad != null && ad.isShown());
        ad.performClick();
        Intent next;
        // Skips started intents that have no component and stops at the first one that has one.
        while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // Either url passes; the assertion message is the url actually received.
        assertTrue(next.getStringExtra("url"), Arrays.asList("https://shop.example/offers/monsoon", "https://travel.example/deals")
                .contains(next.getStringExtra("url")));
    }
}
