/*
 * Each public method is a page call that takes JSON and a JsCallback, and each first returns
 * without answering when the bridge is detached. Most answers go through sendCallback, whose weak
 * set of answered callbacks makes each callback answer at most once; withdraw answers through
 * respondWith instead. login may leave its callback in loginCallback, and share sets the refresh
 * flag.
 */
package com.belvalin.mvp.ui.promotion.checkin;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.belvalin.dialog.promotions.PromBalanceDialog;
import com.belvalin.model.EventMessage;
import com.belvalin.mvp.ui.main.newslist.presenter.SocialPresenter;
import com.belvalin.mvp.ui.promotion.bridge.BaseBridge;
import com.belvalin.session.SessionManager;
import com.simple.jsbridge.JsCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * JS API of the check-in page: the base API plus login and share.
 */
public class PromotionBridge extends BaseBridge {

    protected SocialPresenter presenter;
    /**
     * The page's login call, kept until the login finishes.
     */
    protected JsCallback loginCallback;
    private boolean refreshPageWhenClickShare = false;
    /**
     * Weak keys, so remembering a callback does not keep it alive.
     */
    private final Set<JsCallback> sentCallbacks = Collections.newSetFromMap(new WeakHashMap<JsCallback, Boolean>());

    public PromotionBridge(String name, WebView webView, SocialPresenter presenter) {
        super(name, webView);
        this.presenter = presenter;
    }

    public boolean isLoggedIn() {
        return SessionManager.getInstance().isLoggedIn();
    }

    /**
     * Answers the call with an empty object, once.
     */
    protected void sendCallback(JsCallback callback) {
        if (isCallbackSent(callback)) {
            return;
        }
        sentCallbacks.add(callback);
        respondEmpty(callback);
    }

    protected boolean isCallbackSent(JsCallback callback) {
        // A null callback counts as sent, so sendCallback never answers null.
        return callback == null || sentCallbacks.contains(callback);
    }

    public void setRefreshPageWhenClickShareFlag(boolean refresh) {
        this.refreshPageWhenClickShare = refresh;
    }

    public boolean getRefreshPageWhenClickShareFlag() {
        return refreshPageWhenClickShare;
    }

    /**
     * A logged-in user is answered at once; otherwise the Facebook login starts and the call is
     * kept in loginCallback.
     */
    public void login(JSONObject json, JsCallback callback) {
        if (isDetached()) {
            return;
        }
        if (isLoggedIn()) {
            sendCallback(callback);
            return;
        }
        if (presenter != null) {
            presenter.loginToFacebook();
            // A later login call replaces the kept callback. With no presenter, the login is not
            // started and the callback is neither kept nor answered.
            loginCallback = callback;
        }
    }

    /**
     * Cuts the region "image_coordinate" out of the page for sharing (PromotionImageShare). The
     * home page is loaded again when the user comes back.
     */
    public void share(JSONObject json, JsCallback callback) {
        if (isDetached()) {
            return;
        }
        // Set on every share call; nothing in this class clears it.
        setRefreshPageWhenClickShareFlag(true);
        PromotionImageShare.captureAndShare(getWebView(), json);
        sendCallback(callback);
    }

    /**
     * The page's task tip: "type" 0, 1 or 2 (read, comment, like) and "count", the coins it earns
     * (PromotionFragment shows PromotionArticleRelatedDialog).
     */
    public void showDialog(JSONObject json, JsCallback callback) {
        if (isDetached()) {
            return;
        }
        // A missing "type" reads as 0 and a missing "count" as -1.
        EventBus.getDefault().post(EventMessage.ofDialog(json.optInt("type"), json.optInt("count", -1)));
        sendCallback(callback);
    }

    /**
     * The balance ("fb" and "device" accounts) to withdraw from: PromBalanceDialog, answered with
     * "submitted" when it closes.
     */
    public void withdraw(JSONObject json, final JsCallback callback) {
        // The dialog needs the bridge's activity, so a gone activity leaves the call unanswered.
        if (isDetached() || isActivityGone()) {
            return;
        }
        final PromBalanceDialog dialog = new PromBalanceDialog(activityRef.get(), json);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                JSONObject result = new JSONObject();
                // Answered on every close with "submitted" set to the dialog's isSubmitted value;
                // this answer is not recorded in sentCallbacks.
                putSafely(result, "submitted", dialog.isSubmitted());
                respondWith(callback, result);
            }
        });
        dialog.show();
    }
}
