/*
 * Drives the channel editor from the user's chosen interests to the saved result. The test submits
 * interests through the category loader, waits for the server's channel list, then opens
 * EditCateActivity, taps one channel, and drags another with synthetic touch events. Leaving the
 * editor saves the channels. The saved list is checked in ChannelCache and then against fresh
 * fetches from the server, which must come back in the same order.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvalin.beans.ChannelItem;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.category.EditCateActivity;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;
import com.belvalin.utils.ChannelCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel editor, from the app's start, against the news server of stubs/. */
public class ChannelEditTest extends AppTestBase {

    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Looks only among the rows the RecyclerView has laid out, so null means the name is either
     * absent or not bound yet; each row is assumed to be a TextView.
     */
    private static View channel(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i)).getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Keeps list order, so the assertions compare order as well as content.
     */
    private static List<String> keys(List<ChannelItem> channels) {
        List<String> keys = new ArrayList<>();
        for (ChannelItem channel : channels) keys.add(channel.keyword);
        return keys;
    }

    /** Sports and Technology chosen as interests; in the editor Business is added and Sports dragged to More channels. */
    @Test
    public void channelsAreAddedMovedAndRemoved() throws Exception {
        LanguageManager.getInstance().saveLanguage(app, "en");
        // Stays null until the fetch answers, then becomes true if channels came back and false on
        // null; an array is used because the lambda cannot assign a local.
        final Boolean[] loaded = new Boolean[1];
        ApiProvider.getCategoryLoader().submitChosenCategories(Arrays.asList("sports", "technology"),
                (context, ok) -> new CategoryManager().fetchFromNet(channels -> loaded[0] = channels != null));
        runUntil(() -> loaded[0] != null);

        EditCateActivity editor = Robolectric.buildActivity(EditCateActivity.class,
                new Intent(app, EditCateActivity.class).putExtra("ignore_status", true)).setup().get();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.list_channel);
        // Business appears only after the editor has loaded its channels, so the test waits before
        // clicking it; the click adds it to the chosen ones.
        runUntil(() -> channel(list, "Business") != null);
        channel(list, "Business").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Hold Sports and drag it onto Videos, under More channels.
        View sports = channel(list, "Sports");
        View videos = channel(list, "Videos");
        // The drag starts at the centre of Sports and moves by the offset between the two rows'
        // top-left corners, so it ends at the centre of Videos.
        float x = sports.getLeft() + sports.getWidth() / 2f, y = sports.getTop() + sports.getHeight() / 2f;
        float dx = videos.getLeft() - sports.getLeft(), dy = videos.getTop() - sports.getTop();
        long t = SystemClock.uptimeMillis();
        // The down event comes before the long click, so the list already has a touch in progress
        // when the moves arrive.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sports.performLongClick();
        // Ten moves, 20 ms apart, each covering a tenth of the distance, with the looper advanced
        // between them so that any scrolling or animation the drag posts can run.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Leaving the editor is what saves the channels checked below.
        editor.onBackPressed();

        // Expected order: rec first, then technology from the interests, then the added business;
        // sports is no longer among them.
        List<String> tabs = Arrays.asList("rec", "technology", "business");
        assertEquals(tabs, keys(ChannelCache.getInstance().getCachedChannels()));
        // A new start loads the saved channels, or the server's, which follow the same choice.
        assertEquals(tabs, keys(ChannelCache.getInstance().getSelectedChannels()));
        // Stops at the first fetch whose keys equal tabs, retrying up to ten times; each try
        // resets loaded so that runUntil waits for that fetch's own answer.
        for (int i = 0; i < 10 && !Boolean.TRUE.equals(loaded[0]); i++) {
            loaded[0] = null;
            new CategoryManager().fetchFromNet(channels -> loaded[0] = keys(channels).equals(tabs));
            runUntil(() -> loaded[0] != null);
        }
        assertTrue(loaded[0]);
    }
}
