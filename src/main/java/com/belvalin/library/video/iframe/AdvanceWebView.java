/*
 * A WebView subclass that only passes the context on to WebView's constructor and adds no
 * behaviour of its own.
 */
package com.belvalin.library.video.iframe;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the app's web pages and iframe videos.
 */
public class AdvanceWebView extends WebView {

    public AdvanceWebView(Context context) {
        super(context);
    }
}
