package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The detail screen of an article from the news server of stubs/ (in a JVM of its own: the app's stores are static). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsDetailTest {

    /** Once its page has finished loading, a recent article shows with its time (as its row shows it), and its related news are listed. */
    @Test
    public void theFinishedPageShowsTimeAndRelatedNews() throws Exception {
        NewsDetailActivity detail = NewsActionsTest.openArticle("technology");
        WebView page = ((QuickView) detail.findViewById(R.id.detail_quick_view)).getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/html/");
        ListView list = (ListView) detail.findViewById(R.id.detail_list);
        NewsActionsTest.runUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_loading).getVisibility());
        assertTrue(((TextView) detail.findViewById(R.id.detail_news_time)).getText().length() > 0);
    }
}
