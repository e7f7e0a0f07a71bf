/*
 * A plain web view with two helpers: a static one that any console hook can call to forward a
 * script error to AnalyticsEvents, and clearAll for teardown.
 */
package com.belvalin.widgets.web;

import android.content.Context;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.belvalin.analytics.AnalyticsEvents;

/**
 * The web view of the news pages. A page's script errors can be reported to analytics.
 */
public class NewsWebView extends WebView {

    public NewsWebView(Context context) {
        super(context);
    }

    /**
     * Sends "js_error" with the script's source, line and message.
     */
    public static void reportJsError(ConsoleMessage consoleMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("source", consoleMessage.sourceId());
        bundle.putInt("line", consoleMessage.lineNumber());
        bundle.putString("message", consoleMessage.message());
        AnalyticsEvents.logEvent("js_error", bundle);
    }

    /**
     * Drops the page, its history and the cache, before the view is destroyed.
     */
    public void clearAll() {
        // Stopped first, so a pending load cannot replace the blank page.
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
        // true deletes the disk files as well; the WebView cache belongs to the whole app, so this
        // empties it for every web view.
        clearCache(true);
    }
}
