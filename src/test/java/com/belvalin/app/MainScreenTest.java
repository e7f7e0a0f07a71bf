/*
 * Drives the app from its splash screen into the main screen and then follows two paths out of it.
 * The first is the hot-news button, which leads to a list whose timestamps are checked in order.
 * The second is the rating dialog's feedback button, which leads to a feedback form whose
 * submission ends in a toast. Each test builds the next activity itself from the intent the
 * previous one started, because Robolectric only records started intents. The @Before step sets
 * the language and the chosen-categories flag before any activity is built, so startMain's splash
 * is expected to lead straight to MainActivity.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the main screen leads to: hot news and the rating prompt's feedback; against the news server of stubs/. */
public class MainScreenTest extends AppTestBase {

    /**
     * Waits until a showing dialog of the given type is among those Robolectric has recorded, then
     * returns it. The one-element array lets the lambda hand back what it found. If several
     * dialogs match, the last one in the list wins.
     */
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
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        AccountManager.getInstance().setCategoryChosen(true);
    }

    /**
     * Sets up the splash screen and takes the intent it started. It asserts that the intent
     * targets MainActivity, then builds MainActivity from that same intent so the splash's extras
     * reach it.
     */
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
        // More than three items are awaited so the order check compares several neighbouring
        // pairs. The loop walks the pairs (i - 1, i) and allows equal timestamps, so items with
        // the same time pass.
        runUntil(() -> adapter.getItemCount() > 3);
        for (int i = 1; i < adapter.getItemCount(); i++) {
            assertTrue(((NewsItem) adapter.getItems().get(i - 1)).timeStamp >= ((NewsItem) adapter.getItems().get(i)).timeStamp);
        }
    }

    /** On the app's fourth start the rating prompt offers feedback, which the server takes. */
    @Test
    public void ratingPromptFeedbackIsSent() throws Exception {
        // Seeds the rating start count before startMain, so the prompt's condition is met on this
        // launch. commit() writes it synchronously, so the value is in place before any activity
        // is built.
        app.getSharedPreferences("rating_start_file", Context.MODE_PRIVATE).edit().putInt("rating_count", 3).commit();
        startMain();
        shown(RatingDialog.class).findViewById(R.id.rating_feedback).performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("Please add a night mode");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("reader@mail.example");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The toast is compared with the app's own string resource rather than a literal, so the
        // check follows the selected language.
        runUntil(() -> app.getString(R.string.app_feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
        // isFinishing shows that the form closed itself once the submission was answered.
        assertTrue(feedback.isFinishing());
    }
}
