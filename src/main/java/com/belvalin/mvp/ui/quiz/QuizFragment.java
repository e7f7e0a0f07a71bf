/*
 * Runs the quiz page in a code-built WebView container backed by a QuizBridge. initViews takes the
 * URL from QuizConfig, or from a test URL when one is set, appends language, user type, version
 * code and a seconds timestamp, and loads it. An HTTP 404 or a bridge that never became ready
 * shows the error view. Back presses finish the activity, retry the load or go back in the page,
 * depending on that state. Resume and stop events are forwarded to the page.
 */
package com.belvalin.mvp.ui.quiz;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvalin.dialog.TestUrlHelper;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.BridgeWebFragment;
import com.belvalin.mvp.ui.main.newslist.presenter.SocialPresenter;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.jsbridge.BridgeChromeClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class QuizFragment extends BridgeWebFragment {
    /**
     * Counts back presses while the error view is showing, and resets to 0 after any page load
     * without error.
     */
    private int backPressCount = 0;
    private SocialPresenter presenter;
    /**
     * Set by onHttpError; a true value lets showErrorView run even after the bridge is ready, and
     * it is cleared once the view is shown.
     */
    boolean notFound = false;

    public static QuizFragment newInstance(SocialPresenter presenter) {
        QuizFragment fragment = new QuizFragment();
        fragment.presenter = presenter;
        return fragment;
    }

    /**
     * Returns "" for a null stream, a stream reporting nothing available, a read error or a null
     * line, so callers can call contains on the result safely.
     */
    private String readFirstLine(InputStream inputStream) {
        String firstLine = "";
        if (inputStream != null) {
            try {
                if (inputStream.available() > 0) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    firstLine = bufferedReader.readLine();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (TextUtils.isEmpty(firstLine)) {
                    firstLine = "";
                }
            }
        }
        if (TextUtils.isEmpty(firstLine)) {
            firstLine = "";
        }
        return firstLine;
    }

    @Override
    protected int getLayoutId() {
        // No layout resource is used; inflateLayout builds the root in code.
        return 0;
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        rootView = new FrameLayout(container.getContext());
        rootView.setLayoutParams(matchParentLayout);
        return rootView;
    }

    @Override
    protected void onHttpError(WebResourceResponse errorResponse) {
        super.onHttpError(errorResponse);
        if (errorResponse != null) {
            // getStatusCode exists only from API 21. Older devices scan the body's first line
            // instead, so a line such as "<h1>404 Not Found</h1>", or any line containing "404",
            // counts as not found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notFound = errorResponse.getStatusCode() == 404;
            } else {
                String firstLine = readFirstLine(errorResponse.getData());
                notFound = firstLine.contains("404");
            }
            if (notFound) {
                showErrorView();
            }
        }
    }

    @Override
    protected void onPageLoaded(WebView webView, String url) {
        super.onPageLoaded(webView, url);
        if (baseBridge != null) {
            // Ends the loading state that createChromeClient started on this bridge.
            baseBridge.stopLoading(null, null);
        }
        if (!hasError) {
            backPressCount = 0;
        }
    }

    @Override
    protected void initViews() {
        // The code-built root frame serves as the container, and it is assigned before
        // super.initViews() runs.
        container = rootView;
        super.initViews();
        currentUrl = QuizConfig.getInstance().getUrl();
        // A non-empty test URL overrides the configured one and is shown in a toast.
        if (!TextUtils.isEmpty(TestUrlHelper.getTestUrl(getActivity()))) {
            currentUrl = TestUrlHelper.getTestUrl(getActivity());
            ToastUtils.show(getActivity(), "test url : " + currentUrl);
        }
        // QuizConfig supplies a non-empty default, so this branch is reached only when the config
        // sets "url" to an empty string.
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e("", "### QuizFragment null url : " + currentUrl);
            getActivity().finish();
        } else {
            // For example, ".../index.html" becomes ".../index.html?&lang=...", and ".../?a=1"
            // becomes ".../?a=1&lang=...". The "_" timestamp changes every second, so each load
            // asks for a distinct URL.
            if (!currentUrl.contains("?")) {
                currentUrl = currentUrl + "?";
            }
            if (!currentUrl.endsWith("&")) {
                currentUrl = currentUrl + "&";
            }
            currentUrl = currentUrl
                    + "lang=" + LanguageManager.getInstance().getLanguageId(getActivity())
                    + "&user_type=" + SessionManager.getInstance().getUserType()
                    + "&vcode=" + DeviceUtils.getVersionCode(getActivity())
                    + "&_=" + System.currentTimeMillis() / 1000;
            Log.e("", "### quiz url : " + currentUrl);
            loadUrl(currentUrl);
        }
    }

    @Override
    protected BridgeChromeClient createChromeClient() {
        // The bridge is created and attached before the chrome client wraps it. startLoading lasts
        // until onPageLoaded.
        baseBridge = new QuizBridge("quiz_bridge", webView, presenter);
        baseBridge.attach(getActivity());
        if (baseBridge != null) {
            baseBridge.startLoading(null, null);
        }
        // The chrome client wraps the bridge created above, so page calls reach QuizBridge.
        return new BridgeChromeClient(baseBridge);
    }

    @Override
    protected void showErrorView() {
        // The && binds tighter than ||, so this reads as (bridge present and not ready) or
        // notFound. Errors after the bridge is ready are ignored unless they were a 404.
        if (baseBridge != null && !baseBridge.isReady() || notFound) {
            super.showErrorView();
            notFound = false;
        }
    }

    public void goBackInWeb() {
        if (baseBridge != null && baseBridge instanceof QuizBridge) {
            QuizBridge bridge = (QuizBridge) baseBridge;
            // While the error view is visible, the first press (count 0) retries and the second
            // (count 1) finishes. When the page is healthy, the press becomes an NDB.androidGoBack
            // call inside the page.
            if (!bridge.isReady()) {
                getActivity().finish();
            } else if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                if (backPressCount >= 1) {
                    getActivity().finish();
                } else {
                    retryLoad();
                }
                backPressCount++;
            } else {
                bridge.goBack();
            }
        }
    }

    public void releaseLoginCallback() {
        if (baseBridge != null && baseBridge instanceof QuizBridge) {
            QuizBridge bridge = (QuizBridge) baseBridge;
            // Called by QuizActivity after a login succeeds or is cancelled.
            bridge.fireLoginCallback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the resume event into the page only after the base fragment has resumed.
        if (baseBridge != null && baseBridge instanceof QuizBridge) {
            QuizBridge bridge = (QuizBridge) baseBridge;
            bridge.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (baseBridge != null && baseBridge instanceof QuizBridge) {
            QuizBridge bridge = (QuizBridge) baseBridge;
            bridge.onStop();
        }
    }
}
