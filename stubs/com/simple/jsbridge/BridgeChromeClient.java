// Stand-in for the com.simple.jsbridge library (an in-house JS bridge that no registry serves): the
// chrome client that carries the page's prompt() calls to a JavaBridge and console errors to
// logConsoleError. a() lets go of the bridge (and detaches it).
package com.simple.jsbridge;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeChromeClient extends WebChromeClient {
    private JavaBridge bridge;

    public BridgeChromeClient(JavaBridge bridge) {
        this.bridge = bridge;
    }

    public void a() {
        if (bridge != null) {
            bridge.detach();
            bridge = null;
        }
    }

    protected void logConsoleError(ConsoleMessage consoleMessage) {
        Log.e("BridgeChromeClient", consoleMessage.message());
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            logConsoleError(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * A prompt whose message is a JSON object with a "method" is a bridge call; any other prompt
     * is left to the web view.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        if (!call.has("method")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        boolean handled = bridge != null
                && bridge.invoke(call.optString("method"), call.optJSONObject("params"), call.optString("callbackId"));
        result.confirm(String.valueOf(handled));
        return true;
    }
}
