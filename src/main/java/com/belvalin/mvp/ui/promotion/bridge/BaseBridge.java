/*
 * Exposes native functions to the page in a WebView through a JavaBridge: HTTP verbs sent through
 * a shared request queue, device and session queries, toasts, a loading dialog, intents,
 * navigation and analytics. Each public method takes the JSON params from the page plus a
 * JsCallback, returns early when the bridge is detached, and answers through respondWith or
 * respond. Successful GET bodies are cached per resolved URL, so a later failure of that URL
 * replays the last good body through ErrorCallback. attach must be called with the host Activity
 * before startLoading can show its dialog, and detach clears the cache and dismisses that dialog.
 */
package com.belvalin.mvp.ui.promotion.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.android.volley.Request;
import com.belvalin.AppContext;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.callback.ResultCallback;
import com.belvalin.config.AppSettings;
import com.belvalin.config.PromConfig;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.model.ItemInfo;
import com.belvalin.model.EventMessage;
import com.belvalin.model.TextValue;
import com.belvalin.dialog.DialogUtils;
import com.belvalin.mvp.ui.newsdetail.presenter.PromotionPresenter;
import com.belvalin.mvp.ui.promotion.toast.CoinToast;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.network.JsonResponseListener;
import com.belvalin.net.RequestContext;
import com.belvalin.host.config.HostConfig;
import com.belvalin.network.request.JsonRequest;
import com.belvalin.network.request.RequestManager;
import com.belvalin.push.PushHelper;
import com.belvalin.res.R;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.Logger;
import com.belvalin.utils.apk.ApkPreloader;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.jsbridge.JavaBridge;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js api 对外接口
 */

public class BaseBridge extends JavaBridge {

    /**
     * Last good GET body keyed by the fully resolved URL; written in get, read when that method
     * builds its ErrorCallback, and emptied by detach.
     */
    private final Map<String, JSONObject> responseCache = new HashMap<>();

    /**
     * Static, so every bridge instance queues its requests on the same RequestManager.
     */
    private static RequestManager requestQueue = new RequestManager();
    /**
     * Static and shared by all bridges: ErrorCallback sets it when a request fails with no cached
     * body and the device has no network, and any call to respond clears it again.
     */
    public static boolean isNetworkOffline = false;
    /**
     * Created lazily by startLoading and reused afterwards; stopLoading and detach dismiss it but
     * keep the instance.
     */
    private ProgressDialog loadingDialog;
    /**
     * Held weakly so the bridge does not keep the Activity alive; it stays null until attach is
     * called.
     */
    protected WeakReference<Activity> activityRef;

    public BaseBridge(String name, WebView webView) {
        super(name, webView);
    }

    /**
     * 增加请求携带的参数
     */
    private void addParams(JsonRequest jsonRequest, JSONObject params) {
        // Empty or missing params leave the request untouched.
        if (jsonRequest == null || params == null || params.length() == 0) {
            return;
        }
        // sendRequest already hands the params to the JsonRequest constructor for every method;
        // only GET and DELETE also get each entry added one by one through addParam.
        if ((jsonRequest.getMethod() != Request.Method.GET) && (jsonRequest.getMethod() != Request.Method.DELETE)) {
            return;
        }
        try {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optString turns non-string values into text, so a number 0 is added as "0" and
                // true as "true".
                String value = params.optString(key);
                jsonRequest.addParam(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void putSafely(JSONObject object, String key, Object value) {
        // Skips a null object or an empty key, and swallows any failure from put, so callers need
        // no try/catch around building replies.
        if (object == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String resolveUrl(JSONObject params) {
        String url = params.optString("url", "");
        // A path starting with "/" is prefixed with HostConfig.getHost(), so "/api/x" becomes host
        // + "/api/x"; absolute URLs and empty strings pass through unchanged.
        if (url.startsWith("/")) {
            url = HostConfig.getHost() + url;
        }
        return url;
    }

    protected static void respondWith(com.simple.jsbridge.JsCallback callback, JSONObject jsonObject) {
        // Tolerates a null callback; unlike respond, it neither checks detachment nor clears
        // isNetworkOffline.
        if (callback != null) {
            callback.a(jsonObject);
        }
    }

    protected static void respondEmpty(com.simple.jsbridge.JsCallback callback) {
        respondWith(callback, new JSONObject());
    }

    protected <T> void sendRequest(int method, JSONObject params, JsonResponseListener callback, ResultCallback<T> errorCallback) {
        // Repeats the detach and URL checks so that subclasses calling it directly get the same
        // guard.
        if (isDetached() || isInvalidUrl(params)) {
            return;
        }
        Logger.log("", "### js http req param : " + params.toString());
        String url = resolveUrl(params);
        // The nested "params" object, or null when the page sends none; it becomes the request
        // body and, for GET and DELETE, the added params.
        JSONObject requestParams = params.optJSONObject("params");
        // The error listener is built before the request because the JsonRequest constructor needs
        // it, and the request is handed back to it afterwards through setRequest.
        RequestManager.RequestErrorListener errorListener = new RequestManager.RequestErrorListener<>(errorCallback, url);
        JsonRequest request = new JsonRequest(method, url, requestParams, callback, errorListener);
        addParams(request, requestParams);
        errorListener.setRequest(request);
        // Queued on the shared static queue; the result comes back through the listener passed in,
        // or through errorCallback.
        requestQueue.add(request);
    }

    protected void respond(com.simple.jsbridge.JsCallback callback, JSONObject jsonObject) {
        // Any successful response clears the shared offline flag, even when the reply is then
        // skipped because the bridge is detached or has no callback.
        isNetworkOffline = false;
        if (shouldSkipResponse(callback)) {
            return;
        }
        callback.a(jsonObject);
    }

    protected boolean isActivityGone() {
        return activityRef == null || activityRef.get() == null;
    }

    protected boolean isInvalidUrl(JSONObject params) {
        // Rejects missing params, an empty url, and a url that is the text "null" in any letter
        // case.
        return params == null || TextUtils.isEmpty(params.optString("url")) || "null".equalsIgnoreCase(params.optString("url"));
    }


    public void attach(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    protected Context getContext() {
        // Returns null once detached; the public methods check isDetached before they use it.
        return isDetached() ? null : getWebView().getContext();
    }

    public void coinToast(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached()) {
            return;
        }
        // When fields are missing, prefix defaults to "+", coin to 0, and title and msg to empty
        // text.
        CoinToast.showPromotionToast(getContext(), params.optString("title"), params.optString("prefix", "+"), params.optString("msg"), params.optInt("coin"));
        respondEmpty(jsCallback);
    }

    public void delete(final JSONObject params, final com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached() || isInvalidUrl(params)) {
            return;
        }
        JsonResponseListener callback = new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                respond(jsCallback, jsonObject);
            }
        };
        // This ErrorCallback has no cached body, so a failed DELETE always answers with an
        // err_code object.
        sendRequest(Request.Method.DELETE, params, callback, new ErrorCallback(jsCallback));
    }

    @Override
    public void detach() {
        super.detach();
        // Clearing the cache means a get that fails after detach cannot replay data from before
        // it.
        responseCache.clear();
        DialogUtils.dismiss(loadingDialog);
    }

    protected boolean shouldSkipResponse(com.simple.jsbridge.JsCallback callback) {
        return isDetached() || callback == null;
    }

    public void get(final JSONObject params, final com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached() || isInvalidUrl(params)) {
            return;
        }
        // Resolved here with the same rule that sendRequest uses, so the cache key matches the URL
        // the request is actually sent to.
        final String url = resolveUrl(params);
        JsonResponseListener listener = new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Bodies carrying err_code are passed to the page but never cached, so a failure
                // can only replay a successful body.
                if (jsonObject != null && !jsonObject.has("err_code")) {
                    // 如果 API 出错, 一般会有 err_code. 将正常的数据缓存
                    responseCache.put(url, jsonObject);
                    ApkPreloader.capturePromotionCode(url, jsonObject);
                }
                respond(jsCallback, jsonObject);
                // Runs after the page has its reply, and for every body including ones with
                // err_code.
                PromConfig.applyPromotion(jsonObject);
            }
        };
        // The cache is read when the request is built: if an earlier GET to this URL succeeded, a
        // failure now answers with that older body instead of an error and leaves isNetworkOffline
        // alone.
        ErrorCallback errorCallback = new ErrorCallback(jsCallback, responseCache.get(url));
        sendRequest(Request.Method.GET, params, listener, errorCallback);
    }

    public void getUserDid(final JSONObject params, final com.simple.jsbridge.JsCallback jsCallback) {
        // Skips when detached or when there is no callback; if put throws, the partly filled
        // object is still sent.
        if (shouldSkipResponse(jsCallback)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("did", AppSettings.getInstance().getDeviceId());
            object.put("package", BelvaLinApp.getInstance().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.a(object);
    }

    public void isLogined(final JSONObject params, final com.simple.jsbridge.JsCallback jsCallback) {
        if (shouldSkipResponse(jsCallback)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("login", 1);
            object.put("user_type", SessionManager.getInstance().getUserType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.a(object);
    }

    public void isNotificationEnabled(JSONObject params, com.simple.jsbridge.JsCallback callback) {
        if (isDetached()) {
            return;
        }
        JSONObject obj = new JSONObject();
        // Uses the application context from AppContext rather than the WebView's, and replies
        // through respondWith, so the offline flag is not touched.
        putSafely(obj, "notification_enabled", PushHelper.isNotificationEnabled(AppContext.getContext()));
        respondWith(callback, obj);
    }

    public boolean isReady() {
        return ready;
    }


    boolean ready = false;

    @Override
    public void onReady() {
        super.onReady();
        // Set only after the base onReady has run; isReady reports this flag.
        ready = true;
    }

    public void onVideoError(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached()) {
            return;
        }
        String newsId = params.optString("newsId");
        // With an empty newsId nothing is posted, but the page still gets an empty reply.
        if (!TextUtils.isEmpty(newsId)) {
            // Subscribers on the default EventBus receive an ItemInfo built with 3 whose name
            // carries the news id.
            ItemInfo bean = new ItemInfo(3);
            bean.name = newsId;
            EventBus.getDefault().post(bean);
        }
        respondEmpty(jsCallback);
    }

    public void openADeepLink(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached()) {
            return;
        }
        // Posts a TextValue with empty text before entering the check-in page; the params are not
        // read.
        TextValue bean = new TextValue();
        bean.text = "";
        EventBus.getDefault().post(bean);
        PromotionPresenter.enterCheckInPage();
        respondEmpty(jsCallback);
    }

    public void openAWebView(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached()) {
            return;
        }
        // Replies before starting BrowserActivity, so an exception from start comes after the page
        // already has its answer; a missing url opens with empty text.
        respondEmpty(jsCallback);
        BrowserActivity.start(getContext(), params.optString("url", ""));
    }

    public void openNotificationSetting(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached()) {
            return;
        }
        PushHelper.openAppSettings(AppContext.getContext());
        respondEmpty(jsCallback);
    }

    /**
     * POST 请求
     *
     * @param params   .e.g
     *                 <pre>
     *                 *   method:'POST',
     *                         *   params: {
     *                         *     query_coins: 0,
     *                         *     query_outcome: true
     *                         *   }
     *                         *
     *                 </pre>
     */
    public void post(final JSONObject params, final com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached() || isInvalidUrl(params)) {
            return;
        }
        JsonResponseListener callback = new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                respond(jsCallback, jsonObject);
                PromConfig.applyPromotion(jsonObject);
            }
        };
        sendRequest(Request.Method.POST, params, callback, new ErrorCallback(jsCallback));
    }

    public void put(final JSONObject params, final com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached() || isInvalidUrl(params)) {
            return;
        }
        JsonResponseListener callback = new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                respond(jsCallback, jsonObject);
            }
        };
        sendRequest(Request.Method.PUT, params, callback, new ErrorCallback(jsCallback));
    }

    /**
     * 进行刷新
     *
     * @return 是否处理刷新, 即网络判断
     */
    public boolean reload(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        // Replies before the detach check, so the page always gets an answer, even from a detached
        // bridge.
        respondWith(jsCallback, new JSONObject());
        if (isDetached()) {
            return false;
        }
        // Returns false when detached or offline; true means a retry-load event was posted for
        // subscribers.
        boolean network = DeviceUtils.isNetworkAvailable(BelvaLinApp.getInstance());
        if (!network) {
            ToastUtils.show(getContext(), R.string.no_network);
        } else {
            EventBus.getDefault().post(EventMessage.ofRetryLoad());
        }
        return network;
    }

    /**
     * 打开对应的 intent, uri 中的 action 参数作为 intent 的 action
     * <pre>
     *     {
     *         "method": "startIntent",
     *         "params": {
     *             "uri": "...?action=android.intent.action.VIEW"
     *         }
     *     }
     * </pre>
     */
    public void startIntent(JSONObject jsonObject, com.simple.jsbridge.JsCallback callback) {
        Context context = getContext();
        // getContext is null whenever the bridge is detached, so this check covers both cases.
        if (isDetached() || context == null) {
            return;
        }

        String uriString = jsonObject.optString("uri", "");
        // An empty or missing uri returns before the try block, so no reply is sent in this case.
        if (TextUtils.isEmpty(uriString)) {
            Log.e("", "### startIntent -> wrong params !!!");
            return;
        }

        try {
            Uri uri = Uri.parse(uriString);
            String action = uri.getQueryParameter("action");
            if (!TextUtils.isEmpty(action)) {
                Intent intent = new Intent(action, uri);
                // 非 Activity 的 context 启动时需要 FLAG_ACTIVITY_NEW_TASK
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                Log.e("", "### wrong intent : " + uri.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The page gets an empty reply after a started intent, a uri without an action, or a
            // thrown exception.
            respondEmpty(callback);
        }
    }

    /**
     * 显示加载中的自定义 API
     */
    public void startLoading(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        // Requires a prior attach with a live Activity, because the ProgressDialog is built on
        // that Activity rather than on the WebView context.
        if (isDetached() || isActivityGone()) {
            return;
        }
        // Built once and reused, so repeated calls only show the same dialog again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activityRef.get());
            loadingDialog.setMessage(getContext().getString(R.string.loading));
            // Touching outside does not close it; only stopLoading or detach dismiss it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        respondEmpty(jsCallback);
    }

    /**
     * 停止加载中的自定义 API
     */
    public void stopLoading(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached()) {
            return;
        }
        DialogUtils.dismiss(loadingDialog);
        respondEmpty(jsCallback);
    }

    public void toast(JSONObject jsonObject, com.simple.jsbridge.JsCallback callback) {
        if (isDetached()) {
            return;
        }
        boolean longToast = jsonObject.optBoolean("long", false);
        ToastUtils.show(getWebView().getContext(), jsonObject.optString("msg"));
    }

    /**
     * 用于 js 端的事件统计.
     *
     * @param params  依赖于 js 端 body 必须的字段是 name, params
     */
    public void trackEvent(JSONObject params, com.simple.jsbridge.JsCallback jsCallback) {
        if (isDetached()) {
            return;
        }
        // The event name comes from "name" and the nested "params" object is turned into a Bundle
        // by ApkPreloader.toBundle.
        AnalyticsEvents.logEvent(params.optString("name"), ApkPreloader.toBundle(params.optJSONObject("params")));
        respondEmpty(jsCallback);
    }

    /**
     * Answers the page when a bridge request fails: with the cached body if one was given,
     * otherwise with an object holding err_code and msg.
     */
    public static class ErrorCallback implements ResultCallback<Integer> {

        private JSONObject cachedResponse;
        private com.simple.jsbridge.JsCallback responder;

        public ErrorCallback(com.simple.jsbridge.JsCallback responder) {
            this.responder = responder;
        }

        public ErrorCallback(com.simple.jsbridge.JsCallback callback, JSONObject cache) {
            this.responder = callback;
            this.cachedResponse = cache;
        }

        /**
         * Builds an object such as {"err_code": 404, "msg": "..."}, the same shape whose err_code
         * keeps get from caching a body.
         */
        private static JSONObject errorJson(int code, String message) {
            JSONObject object = new JSONObject();
            try {
                object.put("err_code", code);
                object.put("msg", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public void onComplete(RequestContext errorResult, Integer statusCode) {
            Log.e("", "### js bridge http error : " + responder);
            // Without a callback there is nothing to answer, and the offline check below is
            // skipped as well.
            if (responder == null) {
                return;
            }
            // Replaying a cached body skips the offline check, so isNetworkOffline stays as it
            // was.
            if (cachedResponse != null) {
                responder.a(cachedResponse);
            } else {
                if (errorResult != null) {
                    responder.a(errorJson(errorResult.code, errorResult.message));
                } else {
                    // A failure with no RequestContext is reported as code -1 with the no-network
                    // string.
                    responder.a(errorJson(-1, BelvaLinApp.getInstance().getString(R.string.no_network)));
                }
                // 单独判断网络
                if (!DeviceUtils.isNetworkAvailable(BelvaLinApp.getInstance())) {
                    isNetworkOffline = true;
                }
            }
        }

    }
}
