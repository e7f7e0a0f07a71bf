/*
 * Opens the check-in page and feeds its WebViewClient simulated load errors. A failed sub-resource
 * must leave the page visible, and a failed main frame must hide it. Reloading through
 * PromotionPresenter.enterCheckInPage must then bring the page back once loading starts.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.newsdetail.presenter.PromotionPresenter;
import com.belvalin.res.R;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

/** The check-in page's error view, as a phone's WebView tells of failed loads, against the news server of stubs/. */
public class PromotionPageErrorTest extends PromotionTestBase {
    /** A phone's WebView telling that a request of the page (the page itself or one of its pictures) failed. */
    private static void failed(WebView web, final String url, final boolean page) {
        // The request and the error are built as anonymous objects carrying only what the client
        // may read: the URL, whether it is the main frame, and a host-lookup error code. The other
        // request fields are fixed.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    @Test
    public void aFailedPictureLeavesThePageAndTheNextLoadShowsIt() throws Exception {
        MainActivity main = openCheckIn();
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.promotion_content_layout)).getChildAt(0);
        // A picture of the page fails: the page stays shown.
        failed(web, SERVER + "/promotion/banner.png", false);
        assertEquals(View.VISIBLE, web.getVisibility());

        // The page itself fails: the error view takes its place.
        failed(web, web.getUrl(), true);
        // Only the main-frame failure hides the page, and the test requires INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, web.getVisibility());
        // A link to the check-in page (a feed's web row) loads it again: the page shows as it starts.
        PromotionPresenter.enterCheckInPage(SERVER + "/promotion/index.html?&lang=en");
        // The URL check shows the reload went into this same WebView rather than a replacement.
        assertEquals(SERVER + "/promotion/index.html?&lang=en", web.getUrl());
        // onPageStarted is called directly, because the shadow WebView runs no page callbacks when
        // a URL is loaded.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
