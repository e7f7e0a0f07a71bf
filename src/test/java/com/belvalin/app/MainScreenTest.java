package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.aspsine.irecyclerview.XRecyclerView;
import com.belvalin.adapters.list2.BaseListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AccountManager;
import com.belvalin.dialog.rating.RatingDialog;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.feedback.FeedbackActivity;
import com.belvalin.mvp.ui.hot.HotNewsActivity;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.splash.SplashActivity;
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

/** What the main screen leads to: hot news and the rating prompt's feedback; against the news server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {
    private static final String SERVER = System.getProperty("belvalin.server", "http://127.0.0.1:8808");
    private Application app;

    private static void runUntil(Callable<Boolean> done) throws Exception {
        boolean finished = done.call();
        for (int i = 0; i < 300 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            finished = done.call();
        }
        assertTrue("timed out", finished);
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && (next[0].getComponent() != null || next[0].getType() != null));
        return next[0];
    }

    private static <T extends Dialog> T shown(Class<T> type) throws Exception {
        Dialog[] found = new Dialog[1];
        runUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) if (type.isInstance(dialog) && dialog.isShowing()) found[0] = dialog;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** A returning user, who has picked English and interests. */
    @Before
    public void startApp() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belvalin-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("DeveloperConfig.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"url\">" + SERVER + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        AccountManager.getInstance().setCategoryChosen(true);
    }

    private MainActivity startMain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void hotNewsButtonListsTheDaysNewsNewestFirst() throws Exception {
        startMain().findViewById(R.id.hot_news_btn).performClick();
        Intent next = nextStarted();
        assertEquals(HotNewsActivity.class.getName(), next.getComponent().getClassName());
        HotNewsActivity hot = Robolectric.buildActivity(HotNewsActivity.class, next).setup().get();
        BaseListAdapter adapter = (BaseListAdapter) ((XRecyclerView) hot.findViewById(R.id.rv_hot_news)).getRecyclerView().getAdapter();
        runUntil(() -> adapter.getItemCount() > 3);
        for (int i = 1; i < adapter.getItemCount(); i++) {
            assertTrue(((NewsItem) adapter.getItems().get(i - 1)).timeStamp >= ((NewsItem) adapter.getItems().get(i)).timeStamp);
        }
    }

    /** On the app's fourth start the rating prompt offers feedback, which the server takes. */
    @Test
    public void ratingPromptFeedbackIsSent() throws Exception {
        app.getSharedPreferences("rating_start_file", Context.MODE_PRIVATE).edit().putInt("rating_count", 3).commit();
        startMain();
        shown(RatingDialog.class).findViewById(R.id.rating_feedback).performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("Please add a night mode");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("reader@mail.example");
        feedback.findViewById(R.id.feedback_submit).performClick();
        runUntil(() -> app.getString(R.string.app_feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }
}
