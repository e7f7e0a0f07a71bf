/*
 * Drives quick read against the stub server. After the language is saved, the app's start posts a
 * QuickReadService start, which the test then builds itself. It then polls the notification
 * manager for the ongoing notification. The helpers pick that notification, check whether its
 * custom view shows the picture layout, and measure its RemoteViews in a Parcel, so that a manual
 * refresh can be checked to replace the content rather than pile new views on the old ones. A
 * second test checks whether the tip is due, from stored config values alone.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import com.belvalin.beans.NewsItem;
import com.belvalin.config.QuickReadLockScreenConfig;
import com.belvalin.config.QuickReadTipsConfig;
import com.belvalin.language.LanguageManager;
import com.belvalin.quickread.QuickReadService;
import com.belvalin.quickread.receiver.QuickReadReceiver;
import com.belvalin.res.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Quick read, turned on by the server's quick_read_enabled: the ongoing notification shows a news
 * item from the server, its change action the next one, and its tap opens the shown item.
 */
public class QuickReadTest extends AppTestBase {

    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The quick read notification is the first posted one that is ongoing and has content text;
     * returns null while none is posted.
     */
    private Notification quickRead(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 && shadowOf(n).getContentText() != null) return n;
        }
        return null;
    }

    private boolean showsPicture(Notification n) {
        // Inflates the RemoteViews into real views to read the picture layout's visibility; a null
        // notification gives false, so polling can begin before one is posted.
        return n != null && n.contentView.apply(app, null).findViewById(R.id.news_pic_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Size in bytes of the content view written to a Parcel, which grows with each action and
     * bitmap the RemoteViews carries; the parcel is recycled after reading.
     */
    private static int parcelledSize(Notification n) {
        Parcel parcel = Parcel.obtain();
        n.contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    @Test
    public void serverSettingStartsTheNotificationWhoseChangeShowsTheNextItemAndTapOpensIt() throws Exception {
        LanguageManager.getInstance().saveLanguage(app, "en");
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it took, since getNextStartedService removes
        // each intent from the shadow's queue.
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(QuickReadService.class.getName(), started[0].getComponent().getClassName());
        // The shadow application only records the start, so the service is created here by hand
        // with that intent.
        Robolectric.buildService(QuickReadService.class, started[0]).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runUntil(() -> quickRead(manager) != null);
        String first = shadowOf(quickRead(manager)).getContentText().toString();
        runUntil(() -> showsPicture(quickRead(manager)));
        // Taken once the picture shows, so the baseline includes one item's picture; a first size
        // of 40000 bytes would let the later check pass only below 60000.
        int firstSize = parcelledSize(quickRead(manager));

        // After the receiver's manual refresh action, the wait needs both a different text and the
        // new picture.
        app.sendBroadcast(new Intent(QuickReadReceiver.MANUAL_REFRESH_ACTION));
        runUntil(() -> !first.equals(shadowOf(quickRead(manager)).getContentText().toString()) && showsPicture(quickRead(manager)));
        // Its views carry the next item and its picture only, not also those of the item before.
        assertTrue(firstSize + " then " + parcelledSize(quickRead(manager)), parcelledSize(quickRead(manager)) < firstSize * 3 / 2);

        // The tap's saved intent carries the item as the parcelable news extra; its title must
        // equal the shown text, so the tap opens the item being displayed.
        Intent open = shadowOf(quickRead(manager).contentIntent).getSavedIntent();
        NewsItem shown = open.getParcelableExtra("news");
        assertEquals(shadowOf(quickRead(manager)).getContentText().toString(), shown.title);
    }

    /**
     * A reader who turned quick read off gets its tip again once the server's interval (3 days) has
     * passed: the last one was shown three calendar days ago, late in its second (999 ms).
     */
    @Test
    public void theTipIsDueAgainThreeCalendarDaysAfterTheLastOne() throws Exception {
        // Waits until the tips config holds its tips object before the due check is made.
        runUntil(() -> QuickReadTipsConfig.getInstance().getJsonObject("tips") != null);
        // Both flags are set before the time is stored, so the check sees a reader who changed
        // quick read and turned it off.
        QuickReadLockScreenConfig.getInstance().markQuickReadModified();
        QuickReadLockScreenConfig.getInstance().setShowQuickRead(false);
        Calendar shown = Calendar.getInstance();
        shown.add(Calendar.DAY_OF_MONTH, -3);
        // Millisecond 999 puts the stored time late in its second: with now at 10:00:00.500, the
        // stored time is 10:00:00.999 three days back, which is less than three full days before
        // now, so the check passes only if it counts calendar days.
        shown.set(Calendar.MILLISECOND, 999);
        QuickReadTipsConfig.getInstance().putLong("time", shown.getTimeInMillis());
        assertTrue(QuickReadTipsConfig.getInstance().shouldShowTip());
    }
}
