// Stand-in for the com.simple.jsbridge library (an in-house JS bridge that no registry serves): the
// answer to one call from the page. a(JSONObject) hands the result to the page's callback, once.
package com.simple.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

public class JsCallback {
    private final WebView webView;
    private final String callbackId;
    private boolean sent = false;

    public JsCallback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    /**
     * Runs "JSBridge.onResult(id, result)" in the page. A second answer is dropped.
     */
    public void a(JSONObject result) {
        if (sent || webView == null) {
            return;
        }
        sent = true;
        final String script = "javascript:try{JSBridge.onResult(" + JSONObject.quote(callbackId) + ", "
                + (result != null ? result : new JSONObject()) + ");}catch(e){}";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
