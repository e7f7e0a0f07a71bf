/*
 * Tests DefaultBannerStrategy with a listener that only counts onError calls. Each test sets the
 * provider list, calls loadAd and requestAd, then idles the main looper so that failure callbacks
 * posted there arrive before the count is checked.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalin.ad.banner.BannerAdListener;
import com.belvalin.ad.banner.provider.AdmobBannerAd;
import com.belvalin.ad.banner.provider.BannerAd;
import com.belvalin.ad.banner.strategy.DefaultBannerStrategy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The banner strategy of the "Make money" tab, over the AdMob stand-in, whose every load finds no ad:
 * it tries the configured providers in order and moves on from one that fails.
 */
public class BannerStrategyTest extends AppTestBase {
    /**
     * Counts the errors the strategy passes on; JUnit builds a new instance per test, so it starts
     * at 0 each time.
     */
    private int errors;
    private DefaultBannerStrategy strategy;

    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        strategy = new DefaultBannerStrategy(app, "promo_", new BannerAdListener() {
            @Override
            public void onLoaded(BannerAd ad) {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                errors++;
            }

            @Override
            public void onClick() {
            }
        });
    }

    @Test
    public void aProviderNameThatTheAppHasNotIsPassedOverForTheNextOne() {
        // "zapr" names no provider the app has, so loadAd moves on to admob; the single expected
        // error comes from the AdMob load, so skipping the unknown name reports nothing.
        strategy.setProviderNames(new String[]{"zapr", "admob"});

        BannerAd ad = strategy.loadAd();
        strategy.requestAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(ad), ad instanceof AdmobBannerAd);
        assertEquals(1, errors);
        strategy.destroy();
    }

    @Test
    public void aProviderThatFailedIsDestroyedAndNoLongerReports() {
        strategy.setProviderNames(new String[]{"admob"});

        BannerAd failed = strategy.loadAd();
        strategy.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors);

        // Refresh is cancelled so that only this direct request on the failed ad could report; the
        // count staying at 1 shows its reports no longer reach the listener.
        strategy.cancelRefresh();
        failed.requestAd(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors);
        strategy.destroy();
    }
}
