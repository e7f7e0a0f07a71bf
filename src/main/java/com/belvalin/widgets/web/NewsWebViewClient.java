/*
 * shouldOverrideUrlLoading splits links by scheme, and onReceivedError logs each failure together
 * with the page url that the owner sets through setCurrentUrl. The activity is held weakly, so the
 * client does not keep a finished screen alive.
 */
package com.belvalin.widgets.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Web client of the app's pages: http(s) links load in the web view, any other scheme (market:,
 * intent:, mailto: ...) goes to the app that handles it.
 */
public class NewsWebViewClient extends WebViewClient {
    private final WeakReference<Activity> activityRef;
    /**
     * Null until setCurrentUrl is called, and logged as null if it never is.
     */
    private String currentUrl;

    public NewsWebViewClient(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The page the web view was asked to load, named when a load fails.
     */
    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    /**
     * The String form; on newer systems the default request-based form passes the url on to it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // Empty once the activity has been collected, and the link is then dropped.
        Activity activity = activityRef.get();
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.e("NewsWebViewClient", "no app for " + url);
            }
        }
        // true in every non-http case, whether an app was found or not, so the web view never
        // tries to load such a scheme itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This callback also fires for sub-resources such as images and frames, so the failing url
        // can differ from the page url.
        Log.e("NewsWebViewClient", "error on page " + currentUrl + " : " + request.getUrl());
    }
}
