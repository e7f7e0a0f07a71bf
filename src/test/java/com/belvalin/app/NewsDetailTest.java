/*
 * Checks the article detail screen with its own Robolectric runner rather than AppTestBase, using
 * NewsActionsTest.openArticle to fetch and open a technology article. One test fires the WebView's
 * page-finished callback by hand and waits for the related list. Another sends a gallery request
 * through the bridge and destroys the screen before the main looper runs. The third measures the
 * video progress calculator on a bare list. LazyApplication defers creating the application until
 * something first asks for it.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.progress.YoutubeScrollProgressCalculator;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.res.R;
import com.belvalin.widgets.ScrollBarListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The detail screen of an article from the news server of stubs/ (in a JVM of its own: the app's stores are static). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsDetailTest {

    /** Once its page has finished loading, a recent article shows with its time (as its row shows it), and its related news are listed. */
    @Test
    public void theFinishedPageShowsTimeAndRelatedNews() throws Exception {
        NewsDetailActivity detail = NewsActionsTest.openArticle("technology");
        WebView page = ((QuickView) detail.findViewById(R.id.detail_quick_view)).getWebView();
        // The WebViewClient's onPageFinished is called directly, because the shadow WebView loads
        // no page; the URL passed is the app's asset html folder.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/html/");
        ListView list = (ListView) detail.findViewById(R.id.detail_list);
        // Header and footer views count in the adapter, so only rows beyond them show that related
        // news arrived.
        NewsActionsTest.runUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_loading).getVisibility());
        assertTrue(((TextView) detail.findViewById(R.id.detail_news_time)).getText().length() > 0);
    }

    /** The page asks for its gallery just as the screen closes: the closed screen opens none. */
    @Test
    public void aGalleryAskedForAsTheScreenClosesIsNotOpened() throws Exception {
        // A second screen is built from the opened article's intent, so it can be destroyed
        // through its controller.
        ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsActionsTest.openArticle("technology").getIntent()).setup();
        WebView page = ((QuickView) detail.get().findViewById(R.id.detail_quick_view)).getWebView();
        // Clears the dialogs recorded so far, so getLatestDialog below can only see what the
        // gallery request might open.
        ShadowDialog.reset();
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "", "{\"method\":\"showImageGallery\",\"params\":{\"pos\":0}}", "",
                new JsPromptResult(result -> { }));
        // The screen is destroyed before the main looper is idled, so any work the prompt posted
        // runs against a screen that is already destroyed.
        detail.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A video's progress, asked for before its header is set, counts as 0 (as an article's does). */
    @Test
    public void aVideosProgressBeforeItsHeaderIsZero() {
        // A bare list with one row, measured and laid out at 480 by 800 pixels, gives the
        // calculator real geometry with no header set.
        ScrollBarListView list = new ScrollBarListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[] {"Related"}));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        YoutubeScrollProgressCalculator progress = new YoutubeScrollProgressCalculator();
        // Both the computed value and the stored one are checked, with zero tolerance.
        assertEquals(0f, progress.calculateProgress(list), 0f);
        assertEquals(0f, progress.getProgress(), 0f);
    }
}
