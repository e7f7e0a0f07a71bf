/*
 * Checks RefreshStrategy's per-key rule on Robolectric's SharedPreferences: a key with no saved
 * time, or one saved more than ten minutes ago, needs a refresh. Ages are set by writing formatted
 * times straight into the "refresh_strategy" file.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import android.content.Context;

import com.belvalin.utils.time.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** A unit of the app's own code: run on a plain Application, without the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshStrategyTest {

    /**
     * Uses DateUtils' date-time format so the string can be stored where the strategy reads its
     * times. The long literal makes the product long, so it cannot overflow int.
     */
    private static String minutesAgo(int minutes) {
        return DateUtils.getDateTimeFormat().format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }

    @Test
    public void listRefreshesWhenNeverLoadedOrAfterTenMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        RefreshStrategy strategy = new RefreshStrategy();
        assertTrue(strategy.shouldRefresh(context, "rec"));

        strategy.saveRefreshTime(context, "rec");
        assertFalse(strategy.shouldRefresh(context, "rec"));

        // Nine and eleven minutes sit on either side of the ten-minute limit, far enough from it
        // that the test's own running time can't flip either result.
        context.getSharedPreferences("refresh_strategy", Context.MODE_PRIVATE).edit()
                .putString("rec", minutesAgo(9)).putString("video", minutesAgo(11)).apply();
        assertFalse(strategy.shouldRefresh(context, "rec"));
        assertTrue(strategy.shouldRefresh(context, "video"));

        strategy.clearRefreshTimes(context);
        assertTrue(strategy.shouldRefresh(context, "video"));
    }
}
