/*
 * Shared setup for the promotion tests. It writes a fresh device id into the app's settings file,
 * starts the app in English and waits for the server's promotion switch. The helpers then open the
 * promotion tab, imitate the page's bridge calls through onJsPrompt, and read back the last script
 * the WebView loaded. openCheckIn asserts that the tab is visible, so it relies on startApp having
 * already seen the switch on.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.belvalin.config.PromConfig;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * The promotion's and the quiz's tests: a new device (its own id, so the server's daily coins are its
 * own) in English, on the news server of stubs/, with the server's config loaded. Each test class runs
 * in a JVM of its own: a second start of the app in one JVM does not hear the config's answer.
 */
abstract class PromotionTestBase extends AppTestBase {

    @Before
    public void startApp() throws Exception {
        Path prefs = pointAtServer();
        // Written in the XML form that Android SharedPreferences stores, in the directory
        // pointAtServer returned, before the application is first fetched in this method. A random
        // UUID on each run gives the server a device it has not seen.
        Files.write(prefs.resolve("app_settings.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"did\">" + UUID.randomUUID() + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        // Holds the test until the config answer has turned the promotion switch on; openCheckIn
        // relies on this.
        runUntil(PromConfig::isPromSwitchOn);
    }

    /** The page's script calling the bridge, as the page's bridge.js does: prompt() with the call. */
    static void callBridge(WebView web, String method, String params) {
        // Unlike NewsActionsTest's pageCalls, this call carries a callbackId, fixed at 1 for every
        // call. params is spliced in raw and must be valid JSON.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(),
                "{\"method\":\"" + method + "\",\"params\":" + params + ",\"callbackId\":\"1\"}", "", new JsPromptResult(r -> { }));
    }

    static String lastScript(WebView web) {
        // String.valueOf turns a null (nothing loaded yet) into the text "null", so the callers'
        // contains() checks never throw.
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    MainActivity openCheckIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.findViewById(R.id.tab_promotion);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        // Idles the main looper so the work the tab click posted has run before the WebView is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.promotion_content_layout)).getChildAt(0);
        // The URL doubles as the assertion message, so a failure shows what was actually loaded.
        assertTrue(web.getUrl(), web.getUrl().startsWith(SERVER + "/promotion/index.html?&lang=en"));
        // The page finishes loading, as a phone's WebView tells.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return main;
    }

    /**
     * Depth-first search of the view tree that returns the first view of the given type, the root
     * included, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

}
