/*
 * A FrameLayout around one WebView made in code; its WebViewClient and WebChromeClient turn page
 * events into Callback calls. The failed flag is reset at each page start and set on an error, and
 * it decides whether a finished load may hide the article page. Callbacks are optional: each event
 * checks for null first.
 */
package com.belvalin.mvp.ui.newsdetail.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The original web page of a news item, at its source. It reports the loading progress and, once
 * the page has loaded, that the article page (the QuickView) may give way to it.
 */
public class OriginNewsView extends FrameLayout {

    /**
     * onProgressUpdate gets the WebView's progress, 0 to 100.
     */
    public interface Callback {
        void onHideQuickView();

        void onProgressUpdate(int progress);

        void onProgressShow();

        void onLoadFailed();
    }

    private WebView webView;
    private Callback callback;
    /**
     * True from an error until the next page start.
     */
    private boolean failed = false;

    public OriginNewsView(Context context) {
        this(context, null);
    }

    public OriginNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built on the application context, so the WebView does not hold the activity.
        webView = new WebView(context.getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load clears the error of the last one, so a retry can still hide the
                // article page.
                failed = false;
                if (callback != null) {
                    callback.onProgressShow();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A load that reported an error keeps the article page shown.
                if (callback != null && !failed) {
                    callback.onHideQuickView();
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the current load as failed; onPageFinished checks it.
                failed = true;
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (callback != null) {
                    callback.onProgressUpdate(newProgress);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void release() {
        // The callback is dropped first, so no event reaches it during teardown. The view must not
        // be used after this, since its WebView is destroyed.
        callback = null;
        removeView(webView);
        webView.destroy();
    }
}
