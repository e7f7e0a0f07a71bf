/*
 * Adds quiz-specific JavaScript bridge calls on top of PromotionBridge: closing the activity,
 * reporting the status bar height, starting a Facebook login, and vibrating. In the other
 * direction, goBack, onResume and onStop push events into the page by loading javascript: URLs
 * that call NDB functions inside try/catch, so a page without them fails quietly. A login request
 * keeps its callback until the host reports the result through fireLoginCallback.
 */
package com.belvalin.mvp.ui.quiz;

import android.content.Context;
import android.os.Vibrator;
import android.webkit.WebView;

import com.belvalin.AppContext;
import com.belvalin.mvp.ui.main.newslist.presenter.SocialPresenter;
import com.belvalin.mvp.ui.promotion.checkin.PromotionBridge;
import com.belvalin.utils.DeviceUtils;
import com.simple.jsbridge.JsCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizBridge extends PromotionBridge {
    public QuizBridge(String tag, WebView webView, SocialPresenter presenter) {
        super(tag, webView, presenter);
    }

    private void vibrateFor(long duration) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }

    private void vibratePattern(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * Returns null for a null or empty array. Non-numeric entries become 0 through optLong, so [0,
     * 300, 200, 300] waits 0 ms, buzzes 300 ms, pauses 200 ms, then buzzes 300 ms.
     */
    private static long[] parsePattern(JSONArray array) {
        long[] pattern = null;
        if (array != null && array.length() != 0) {
            pattern = new long[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                pattern[i] = array.optLong(i);
            }
        }
        return pattern;
    }

    public void finish(JSONObject json, JsCallback callback) {
        if (isDetached()) {
            return;
        }
        // The activity is reached through activityRef and finished only if it is still alive; the
        // callback is sent in either case.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
        sendCallback(callback);
    }

    public void fireLoginCallback() {
        if (loginCallback != null) {
            sendCallback(loginCallback);
        }
        // Cleared after firing, so one login answers its callback at most once.
        loginCallback = null;
    }

    public void getStatusBarHeight(JSONObject json, JsCallback callback) {
        if (isCallbackSent(callback)) {
            return;
        }
        // Replies with an object of the form {"height": n}, where n is read from the application
        // context.
        JSONObject response = new JSONObject();
        try {
            response.put("height", DeviceUtils.getStatusBarHeight(AppContext.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.a(response);
    }

    public void goBack() {
        if (isDetached()) {
            return;
        }
        getWebView().loadUrl("javascript:try{ NDB.androidGoBack(); }catch(e){}");
    }

    @Override
    public void login(JSONObject json, JsCallback callback) {
        if (isDetached()) {
            return;
        }
        // When already logged in, the request returns without answering the callback.
        if (isLoggedIn()) {
            return;
        }
        if (presenter != null) {
            presenter.loginToFacebook();
            // Stored only when a presenter exists. A second login before the result replaces the
            // earlier callback, which then never fires.
            loginCallback = callback;
        }
    }

    public void onResume() {
        if (isDetached()) {
            return;
        }
        getWebView().loadUrl("javascript:try{console.log('onAndroidResume');NDB.onAndroidResume();}catch(e){}");
    }

    public void onStop() {
        if (isDetached()) {
            return;
        }
        getWebView().loadUrl("javascript:try{console.log('onAndroidStop');NDB.onAndroidStop();}catch(e){}");
    }

    public void vibrate(JSONObject json, JsCallback callback) {
        if (isDetached()) {
            return;
        }
        // "pattern" takes precedence over "duration". A repeat of -1 plays the pattern once;
        // "duration" defaults to 200 ms. An empty or non-array pattern vibrates not at all.
        if (json.has("pattern") && !json.isNull("pattern")) {
            JSONArray patternArray = json.optJSONArray("pattern");
            long[] pattern = parsePattern(patternArray);
            if (pattern != null) {
                vibratePattern(pattern, json.optInt("repeat", -1));
            }
        } else {
            vibrateFor(json.optLong("duration", 200L));
        }
        // Sent even when a null pattern meant no vibration took place.
        sendCallback(callback);
    }
}
