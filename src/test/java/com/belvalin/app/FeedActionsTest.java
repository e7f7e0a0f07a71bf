/*
 * Opens the main screen in English and waits for the first news row that has a not-interested
 * button. It then sends feedback through the reasons dialog. The item is looked up before the
 * click, from the row's adapter position, so the check does not depend on the row view, which the
 * list may rebind. The test ends when the adapter no longer holds the item and the success toast
 * has shown.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the user does to the news of a feed, from the app's start, against the news server of stubs/. */
public class FeedActionsTest extends AppTestBase {

    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void notInterestedTakesTheRowOutOfTheFeed() throws Exception {
        LanguageManager.getInstance().saveLanguage(app, "en");
        View root = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("ignore_status", true)).setup().get().getWindow().getDecorView();
        // Rows appear only after the feed has loaded from the server; findViewById returns the
        // first such button in the hierarchy.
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
