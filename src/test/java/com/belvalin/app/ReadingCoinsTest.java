/*
 * Fetches the business list from the stub server, opens its first article in NewsDetailActivity
 * and plays a reader through it. The page is reported finished, four seconds pass on the main
 * looper, then the detail list is scrolled down 3000 pixels in ten steps. The test ends once a
 * toast whose coin text view reads +10 shows. TwoScreensWebView replaces Robolectric's WebView
 * shadow for this test, so the article has a height to scroll through.
 */
package com.belvalin.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Coins for reading an article, against the news server of stubs/. */
public class ReadingCoinsTest extends PromotionTestBase {
    /**
     * A page two screens high, as a phone's WebView measures and places a long article (Robolectric's
     * has no content, so its height stays 0).
     */
    @Implements(WebView.class)
    public static class TwoScreensWebView extends ShadowWebView {
        /**
         * The WebView this shadow belongs to; its View methods and fields are reached by
         * reflection.
         */
        @RealObject WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Width is whatever the parent's spec gives and height is always twice the screen's
            // pixel height, whatever the spec; a 1920 pixel screen gives a 3840 pixel page.
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                    ClassParameter.from(int.class, 2 * real.getResources().getDisplayMetrics().heightPixels));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Writes the View's frame fields directly, so getWidth and getHeight, which subtract
            // these, report the laid-out size; returns true as if the frame had changed.
            ReflectionHelpers.setField(real, "mLeft", left);
            ReflectionHelpers.setField(real, "mTop", top);
            ReflectionHelpers.setField(real, "mRight", right);
            ReflectionHelpers.setField(real, "mBottom", bottom);
            return true;
        }
    }

    @Test
    @Config(shadows = TwoScreensWebView.class)
    public void readingAnArticleToItsEndEarnsTheServersCoins() throws Exception {
        openCheckIn();
        // A one-element array lets the callback hand the first item out; the wait below polls it.
        final NewsItem[] article = new NewsItem[1];
        ApiProvider.getNewsRepository().fetchNewsList("business", new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> items) {
                article[0] = items.get(0);
            }
        });
        runUntil(() -> article[0] != null);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("news", article[0]).putExtra("ignore_status", true)).setup().get();
        QuickView page = find(detail.getWindow().getDecorView(), QuickView.class);
        // The page's HTML arrives through loadDataWithBaseURL before its load is reported as
        // finished by hand.
        runUntil(() -> shadowOf(page.getWebView()).getLastLoadDataWithBaseURL() != null);
        // The article's page finishes loading, the reader reads for a while, then scrolls to its end.
        shadowOf(page.getWebView()).getWebViewClient().onPageFinished(page.getWebView(), "file:///android_asset/html/");
        // Simulated time only; each scroll step below then runs the looper's due tasks without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Ten steps of 300 pixels, 3000 in all, each followed by an idle so the list's scroll
        // handling runs before the next step.
        for (int i = 0; i < 10; i++) {
            ((ListView) detail.findViewById(R.id.detail_list)).scrollListBy(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The coin amount is read from the toast's custom view, whose coin_tv must read exactly
        // +10.
        runUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && "+10".contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.coin_tv)).getText()));
    }
}
