/*
 * Bridges a WebView page's JavaScript to the hosting screen. Every @JavascriptInterface method
 * forwards to the Callback set through setCallback, and does nothing or returns a fixed default
 * while none is set. WebView invokes these methods on its own background thread, so Callback
 * implementations run there too.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import android.webkit.JavascriptInterface;

public class WebViewListJsHandler {

    public interface Callback {
        void onShow(String source);

        void onHide();

        String getParams();

        boolean isQuizEnabled();

        int getTabNum();

        void openTab(int tab);

        void openQuiz();

        void openPromotion();

        void openPromotion(String promotion);

        void openActivity(String name);

        void openADeepLink(String deepLink);

        void openAWebView(String url);
    }

    private Callback callback;

    @JavascriptInterface
    public String getParams() {
        // Without a callback the page gets an empty string rather than null.
        return null == callback ? "" : callback.getParams();
    }

    @JavascriptInterface
    public void show(String source) {
        if (null != callback) callback.onShow(source);
    }

    @JavascriptInterface
    public void hide() {
        if (null != callback) callback.onHide();
    }

    @JavascriptInterface
    public boolean isQuizEnabled() {
        return null != callback && callback.isQuizEnabled();
    }

    /**
     * The page sees one more than the callback reports, so 3 becomes 4. With no callback it gets
     * 4.
     */
    @JavascriptInterface
    public int getTabNum() {
        return null == callback ? 4 : callback.getTabNum() + 1;
    }

    @JavascriptInterface
    public void openTab(int tab) {
        if (null != callback) callback.openTab(tab);
    }

    @JavascriptInterface
    public void openQuiz() {
        if (null != callback) callback.openQuiz();
    }

    @JavascriptInterface
    public void openPromotion() {
        if (null != callback) callback.openPromotion();
    }

    @JavascriptInterface
    public void openPromotion(String promotion) {
        if (null != callback) callback.openPromotion(promotion);
    }

    @JavascriptInterface
    public void openActivity(String name) {
        if (null != callback) callback.openActivity(name);
    }

    @JavascriptInterface
    public void openADeepLink(String deepLink) {
        if (null != callback) callback.openADeepLink(deepLink);
    }

    /**
     * Exposed to JavaScript as openAWebview with a lower-case v, while the Callback method it
     * forwards to is openAWebView.
     */
    @JavascriptInterface
    public void openAWebview(String url) {
        if (null != callback) callback.openAWebView(url);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
