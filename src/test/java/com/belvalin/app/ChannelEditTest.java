package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The channel editor, from the app's start, against the news server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChannelEditTest {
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
        for (long end = System.currentTimeMillis() + 60000; !finished && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            finished = done.call();
        }
        assertTrue("timed out", finished);
    }

    private static View channel(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i)).getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static List<String> keys(List<ChannelItem> channels) {
        List<String> keys = new ArrayList<>();
        for (ChannelItem channel : channels) keys.add(channel.keyword);
        return keys;
    }

    /** Sports and Technology chosen as interests; in the editor Business is added and Sports dragged to More channels. */
    @Test
    public void channelsAreAddedMovedAndRemoved() throws Exception {
        LanguageManager.getInstance().saveLanguage(app, "en");
        final Boolean[] loaded = new Boolean[1];
        ApiProvider.getCategoryLoader().submitChosenCategories(Arrays.asList("sports", "technology"),
                (context, ok) -> new CategoryManager().fetchFromNet(channels -> loaded[0] = channels != null));
        runUntil(() -> loaded[0] != null);

        EditCateActivity editor = Robolectric.buildActivity(EditCateActivity.class,
                new Intent(app, EditCateActivity.class).putExtra("ignore_status", true)).setup().get();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.list_channel);
        runUntil(() -> channel(list, "Business") != null);
        channel(list, "Business").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Hold Sports and drag it onto Videos, under More channels.
        View sports = channel(list, "Sports");
        View videos = channel(list, "Videos");
        float x = sports.getLeft() + sports.getWidth() / 2f, y = sports.getTop() + sports.getHeight() / 2f;
        float dx = videos.getLeft() - sports.getLeft(), dy = videos.getTop() - sports.getTop();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sports.performLongClick();
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        editor.onBackPressed();

        List<String> tabs = Arrays.asList("rec", "technology", "business");
        assertEquals(tabs, keys(ChannelCache.getInstance().getCachedChannels()));
        // A new start loads the saved channels, or the server's, which follow the same choice.
        assertEquals(tabs, keys(ChannelCache.getInstance().getSelectedChannels()));
        for (int i = 0; i < 10 && !Boolean.TRUE.equals(loaded[0]); i++) {
            loaded[0] = null;
            new CategoryManager().fetchFromNet(channels -> loaded[0] = keys(channels).equals(tabs));
            runUntil(() -> loaded[0] != null);
        }
        assertTrue(loaded[0]);
    }
}
