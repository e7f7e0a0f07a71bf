package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.XRecyclerView;
import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the user does to the news of a feed, from the app's start, against the news server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedActionsTest {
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

    @Test
    public void notInterestedTakesTheRowOutOfTheFeed() throws Exception {
        LanguageManager.getInstance().saveLanguage(app, "en");
        View root = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("ignore_status", true)).setup().get().getWindow().getDecorView();
        runUntil(() -> root.findViewById(R.id.news_not_interesting_btn) != null);
        View button = root.findViewById(R.id.news_not_interesting_btn);
        View row = button;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        NewsItem item = adapter.getItem(list.getChildAdapterPosition(row));

        button.performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((ViewGroup) reasons.findViewById(R.id.feedback_options_layout)).getChildAt(1).performClick();
        reasons.findViewById(R.id.feedback_confirm_btn).performClick();
        runUntil(() -> !adapter.getItems().contains(item));
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
