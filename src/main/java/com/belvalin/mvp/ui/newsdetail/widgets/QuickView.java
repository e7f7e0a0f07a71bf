/*
 * A FrameLayout around one WebView built in code. loadContent feeds it an HTML string, and when
 * the page finishes, the callback gets onLoadContentFinish and then onRestoreScrollPosition, in
 * that order. release detaches and destroys the WebView.
 */
package com.belvalin.mvp.ui.newsdetail.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The page of the article: a WebView that shows the HTML that NewsHtmlBuilder builds. It tells its
 * callback when the page has loaded, so the reading position can be restored.
 */
public class QuickView extends FrameLayout {

    /**
     * The base URL of the page, so that its file:///android_asset/ scripts and styles may load.
     */
    private static final String BASE_URL = "file:///android_asset/html/";

    public interface Callback {
        void onLoadContentFinish();

        void onRestoreScrollPosition();
    }

    private WebView webView;
    private Callback callback;

    public QuickView(Context context) {
        this(context, null);
    }

    public QuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context keeps the WebView from holding the activity.
        webView = new WebView(context.getApplicationContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The page's assets are file: URLs, so file access must stay on.
        settings.setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (callback != null) {
                    callback.onLoadContentFinish();
                    // Restoring comes after the content callback, and both are skipped once
                    // release has cleared the callback.
                    callback.onRestoreScrollPosition();
                }
            }
        });
        // Wrap-content height lets the WebView grow to the page's height inside its parent.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadContent(String html) {
        // No history URL is given; relative links resolve against BASE_URL.
        webView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null);
    }

    public int getWebViewHeight() {
        // The laid-out height, 0 until the WebView has been laid out.
        return webView.getHeight();
    }

    /**
     * Takes the WebView out of the layout and destroys it; the view shows nothing afterwards.
     */
    public void release() {
        callback = null;
        removeView(webView);
        webView.destroy();
    }
}
