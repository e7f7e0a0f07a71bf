/*
 * Opens a web page from the "url" extra in a WebView. start builds the intent, onCreate loads the
 * page, back steps through the page history before leaving, and onDestroy releases the WebView.
 */
package com.belvalin.mvp.ui.viewsource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvalin.res.R;

/**
 * Shows the page of the "url" extra in a WebView; links on it open in the same view.
 */
public class BrowserActivity extends Activity {

    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        webView = findViewById(R.id.browser_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first, and the activity closes only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super, so the WebView's resources go with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
