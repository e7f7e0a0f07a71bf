/*
 * Base fragment hosting a JavaScript-enabled WebView with a bridge chrome client supplied by the
 * subclass. initViews builds the WebView on the application context and installs the page client
 * and settings; when the subclass has set container, it also adds the WebView and an error
 * ViewStub to it. Main-frame load errors show the error view, and tapping it reloads the page;
 * each page start hides it again. onDestroyView empties the container, clears pending posts and
 * destroys the WebView.
 */
package com.belvalin.mvp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvalin.AppContext;
import com.belvalin.ads.AdImageLoader;
import com.belvalin.library.video.iframe.AdvanceWebView;
import com.belvalin.mvp.ui.cleanup.CachedResourceLoader;
import com.belvalin.mvp.ui.promotion.bridge.BaseBridge;
import com.belvalin.res.R;
import com.belvalin.widgets.web.NewsWebViewClient;
import com.simple.jsbridge.BridgeChromeClient;

public abstract class BridgeWebFragment extends BaseFragment {
    /**
     * One static instance shared by every fragment; it makes both the WebView and the error stub
     * fill the container.
     */
    protected static final ViewGroup.LayoutParams matchParentLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    protected BridgeChromeClient webChromeClient;
    protected BaseBridge baseBridge;
    protected WebView webView;
    protected String currentUrl;

    protected NewsWebViewClient webViewClient;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected View errorView;
    protected ViewStub errorStub;
    /**
     * Must be set before onCreateView calls initViews; when null the WebView is never attached and
     * no error stub exists, so errors only set hasError.
     */
    protected ViewGroup container;


    @Override
    protected void initViews() {
        // Built on the application context rather than the activity.
        webView = new AdvanceWebView(getActivity().getApplicationContext());
        // The page client is attached before the settings and the chrome client, and all three
        // before the view is added.
        createWebViewClient();
        configureWebView();
        webChromeClient = createChromeClient();
        webView.setWebChromeClient(webChromeClient);
        if (container != null) {
            container.addView(webView, matchParentLayout);
            errorStub = new ViewStub(getActivity(), R.layout.prom_network_error);
            errorStub.setId(R.id.err_layout);
            container.addView(errorStub, matchParentLayout);
        }
    }

    protected abstract BridgeChromeClient createChromeClient();

    protected void createWebViewClient() {
        webViewClient = new NewsWebViewClient(getActivity()) {
            // Failures from this analytics host never show the error view.
            private boolean isAnalyticsUrl(String url) {
                return !TextUtils.isEmpty(url) && url.startsWith("https://www.google-analytics.com");
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // No super call: the page-finished event only reaches the onPageLoaded hook.
                BridgeWebFragment.this.onPageLoaded(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                onPageLoadStart();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older callback: any failing URL outside the analytics host replaces the page
                // with the error view.
                if (!isAnalyticsUrl(failingUrl)) {
                    Log.e("", "##$$ webview onReceivedError , errorCode : " + errorCode + ", desc : " + description + ", failingUrl : " + failingUrl);
                    showErrorView();
                }
            }

            // From M onward this shows the error view only for main-frame failures outside the
            // analytics host; below M the first condition is false, so the else branch always
            // runs.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed sub-resource (an image or a script) leaves the loaded page shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (isAnalyticsUrl(request.getUrl().toString()) || !request.isForMainFrame())) {
                } else {
                    showErrorView();
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP error statuses do not show the error view; they only reach the onHttpError
                // hook.
                onHttpError(errorResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // URLs the ad image loader already has cached are answered locally by
                // CachedResourceLoader, chosen by file extension, instead of going to the network;
                // this is the string-URL overload.
                if (AdImageLoader.getInstance().isCached(url)) {
                    return CachedResourceLoader.responseForExtension(url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        };
        this.webView.setWebViewClient(webViewClient);
    }

    protected void onPageLoadStart() {
        // Every new page load clears the error state, hides the error view and shows the web view.
        hasError = false;
        // Only applies once the error view has been inflated; before the first error there is
        // nothing to hide.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    protected void showErrorView() {
        hasError = true;
        // errorStub is null when there is no container, and then nothing is shown.
        if (hasError && errorStub != null) {
            try {
                if (errorView == null) {
                    // A ViewStub can inflate only once, so the result is cached in errorView and
                    // reused for later errors.
                    errorView = errorStub.inflate();
                }
                if (errorView != null) {
                    // INVISIBLE keeps the WebView's layout space while the error view covers it.
                    webView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorView.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            // Retry goes through retryLoad, which does nothing once the WebView
                            // has been destroyed.
                            retryLoad();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void loadUrl(String url) {
        currentUrl = url;
        webView.loadUrl(currentUrl);
        if (webViewClient != null) {
            // Keeps the page client's URL in step with currentUrl.
            webViewClient.setCurrentUrl(currentUrl);
        }
    }

    protected void onPageLoaded(WebView webView, String url) {
    }

    protected void onHttpError(WebResourceResponse errorResponse) {

    }

    protected void retryLoad() {
        if (webView != null) {
            reloadPage();
        }
    }

    protected void reloadPage() {
        // Clears the flag before reloading; onPageLoadStart clears it again when the reload
        // begins.
        hasError = false;
        webView.reload();
    }

    protected boolean hasError = false;

    private void configureWebView() {
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setSavePassword(true);
        this.webView.getSettings().setSupportMultipleWindows(false);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        // A private "cache" directory in the app's data area, created by getDir if absent.
        String cacheDirPath = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        this.webView.getSettings().setAppCachePath(cacheDirPath);
        // 5 * 1024 * 1024 = 5,242,880 bytes of application cache.
        this.webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Remote debugging of page contents is turned on only for debug builds on KitKat or later
        // outside the "uitest" flavor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppContext.DEBUG
                && !AppContext.FLAVOR.equalsIgnoreCase("uitest")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public boolean canGoBackInWeb() {
        return webView != null && webView.canGoBack();
    }

    public void goBackInWeb() {
        if (webView != null) {
            // A visible error view is hidden before navigating back so the previous page shows.
            if (errorView != null && errorView.isShown()) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            webView.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        if (container != null) {
            // Removing the views first detaches the WebView and any inflated error view from the
            // layout before destruction.
            container.removeAllViews();
        }
        if (webChromeClient != null) {
            webChromeClient.a();
        }
        // Drops anything still posted to this fragment's handler.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            if (AppContext.DEBUG) {
                // Only debug builds clear the cache, including files on disk.
                webView.clearCache(true);
            }
            webView.destroy();
            // Nulled so canGoBackInWeb, goBackInWeb and retryLoad treat it as gone.
            webView = null;
        }
        // The error view went with the container's views; a new view inflates its own stub.
        errorView = null;
        super.onDestroyView();
    }
}
