package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.config.PromConfig;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.category.ChooseCateActivity;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.utils.WebViewListJsHandler;
import com.belvalin.mvp.ui.quiz.QuizActivity;
import com.belvalin.mvp.ui.quiz.QuizConfig;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The promotion (check-in tab, coins for reading) and the quiz, against the news server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PromotionTest {
    private static final String SERVER = System.getProperty("belvalin.server", "http://127.0.0.1:8808");
    private Application app;

    private static void runUntil(Callable<Boolean> done) throws Exception {
        boolean finished = done.call();
        for (int i = 0; i < 300 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            finished = done.call();
        }
        assertTrue("timed out", finished);
    }

    /** A new device (its own id, so the server's daily coins are its own) on the server, in English. */
    @Before
    public void startApp() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belvalin-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("DeveloperConfig.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"url\">" + SERVER + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(prefs.resolve("app_settings.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"did\">" + UUID.randomUUID() + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        runUntil(PromConfig::isPromSwitchOn);
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** The page's script calling the bridge, as the page's bridge.js does: prompt() with the call. */
    private static void callBridge(WebView web, String method, String params) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(),
                "{\"method\":\"" + method + "\",\"params\":" + params + ",\"callbackId\":\"1\"}", "", new JsPromptResult(r -> { }));
    }

    private static String lastScript(WebView web) {
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    private MainActivity openCheckIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.findViewById(R.id.tab_promotion);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.promotion_content_layout)).getChildAt(0);
        assertTrue(web.getUrl(), web.getUrl().startsWith(SERVER + "/promotion/index.html?&lang=en"));
        // The page finishes loading, as a phone's WebView tells.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return main;
    }

    @Test
    public void promotionTabChecksInAndGoesWithItsSwitch() throws Exception {
        MainActivity main = openCheckIn();
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.promotion_content_layout)).getChildAt(0);
        callBridge(web, "post", "{\"url\":\"/v1/users/mine/promotion/checkin\"}");
        runUntil(() -> lastScript(web).contains("\"gain_coins\":20"));
        callBridge(web, "post", "{\"url\":\"/v1/users/mine/promotion/withdraw\",\"params\":{\"account\":\"device\"}}");
        runUntil(() -> lastScript(web).contains("at least 500 coins"));

        PromConfig.setPromSwitch(false);
        assertEquals(View.GONE, main.findViewById(R.id.tab_promotion).getVisibility());
        assertEquals(-1, MainActivity.promotionTabIndex);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A page two screens high, as a phone's WebView measures and places a long article (Robolectric's
     * has no content, so its height stays 0).
     */
    @Implements(WebView.class)
    public static class TwoScreensWebView extends ShadowWebView {
        @RealObject WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                    ClassParameter.from(int.class, 2 * real.getResources().getDisplayMetrics().heightPixels));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            ReflectionHelpers.setField(real, "mLeft", left);
            ReflectionHelpers.setField(real, "mTop", top);
            ReflectionHelpers.setField(real, "mRight", right);
            ReflectionHelpers.setField(real, "mBottom", bottom);
            return true;
        }
    }

    @Test
    @Config(shadows = TwoScreensWebView.class)
    public void readingAnArticleToItsEndEarnsTheServersCoins() throws Exception {
        openCheckIn();
        final NewsItem[] article = new NewsItem[1];
        ApiProvider.getNewsRepository().fetchNewsList("business", new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> items) {
                article[0] = items.get(0);
            }
        });
        runUntil(() -> article[0] != null);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("news", article[0]).putExtra("ignore_status", true)).setup().get();
        QuickView page = find(detail.getWindow().getDecorView(), QuickView.class);
        runUntil(() -> shadowOf(page.getWebView()).getLastLoadDataWithBaseURL() != null);
        // The article's page finishes loading, the reader reads for a while, then scrolls to its end.
        shadowOf(page.getWebView()).getWebViewClient().onPageFinished(page.getWebView(), "file:///android_asset/html/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int i = 0; i < 10; i++) {
            ((ListView) detail.findViewById(R.id.detail_list)).scrollListBy(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        runUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && "+10".contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.coin_tv)).getText()));
    }

    private static WebView pageAt(View view, String url) {
        if (view instanceof WebView && String.valueOf(((WebView) view).getUrl()).startsWith(url)) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = pageAt(((ViewGroup) view).getChildAt(i), url);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theFeedsWebRowOpensTheServersQuizWhosePageSignsIn() throws Exception {
        // A first run (in English): an interest, then the main screen with its "For you" feed.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ChooseCateActivity interests = Robolectric.buildActivity(ChooseCateActivity.class, nextStarted()).setup().get();
        ((ViewGroup) interests.findViewById(R.id.cate_tag_layout)).getChildAt(2).performClick();
        interests.findViewById(R.id.done_btn).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        RecyclerView feed = find(main.getWindow().getDecorView(), RecyclerView.class);
        // The web row (type 35) is scrolled to, as the reader does.
        runUntil(() -> {
            for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
                if (feed.getAdapter().getItemViewType(i) == 35) feed.scrollToPosition(i);
            }
            return pageAt(main.getWindow().getDecorView(), SERVER + "/web/quiz-row.html") != null;
        });
        WebViewListJsHandler row = (WebViewListJsHandler) shadowOf(pageAt(main.getWindow().getDecorView(), SERVER + "/web/quiz-row.html"))
                .getJavascriptInterface("AndroidImgHandler");
        assertTrue(row.isQuizEnabled());
        row.openQuiz();
        Intent next = nextStarted();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());

        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, next).setup().get();
        WebView web = find(quiz.getWindow().getDecorView(), WebView.class);
        assertEquals(SERVER + "/quiz/index.html", QuizConfig.getInstance().getUrl());
        callBridge(web, "login", "{}");
        runUntil(() -> lastScript(web).startsWith("javascript:try{JSBridge.onResult(\"1\""));
    }
}
