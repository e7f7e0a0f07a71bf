// Stand-in for the com.simple.jsbridge library (an in-house JS bridge that no registry serves): the
// native side of a page's bridge. The page calls prompt() with {"method", "params", "callbackId"}
// (see BridgeChromeClient); the call goes to this object's public method of that name taking
// (JSONObject, JsCallback). The call "ready" tells that the page's bridge is loaded.
package com.simple.jsbridge;

import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class JavaBridge {
    private final String name;
    private WebView webView;

    public JavaBridge(String name, WebView webView) {
        this.name = name;
        this.webView = webView;
    }

    public boolean isDetached() {
        return webView == null;
    }

    public void detach() {
        webView = null;
    }

    public WebView getWebView() {
        return webView;
    }

    public void onReady() {
    }

    /**
     * Returns false when the bridge is detached or has no such method.
     */
    boolean invoke(String method, JSONObject params, String callbackId) {
        if (isDetached()) {
            return false;
        }
        if ("ready".equals(method)) {
            onReady();
            return true;
        }
        try {
            Method m = getClass().getMethod(method, JSONObject.class, JsCallback.class);
            m.invoke(this, params != null ? params : new JSONObject(), new JsCallback(webView, callbackId));
            return true;
        } catch (NoSuchMethodException e) {
            Log.e("JavaBridge", name + " has no method " + method);
        } catch (Exception e) {
            Log.e("JavaBridge", name + "." + method + " failed", e);
        }
        return false;
    }
}
