/*
 * Walks a first run from the splash through the interest picker to the main feed. It scrolls the
 * feed until the web row's page is loaded, then calls that page's AndroidImgHandler bridge object
 * to open the quiz. The QuizActivity it starts is built, and its page's bridge calls are driven
 * through callBridge and the chrome client's onJsPrompt. Each answer is recognised by the
 * JSBridge.onResult script carrying that call's callback id. pageAt is searched again on every
 * poll, because the row's page appears only after scrolling.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.belvalin.mvp.ui.category.ChooseCateActivity;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.utils.WebViewListJsHandler;
import com.belvalin.mvp.ui.quiz.QuizActivity;
import com.belvalin.mvp.ui.quiz.QuizConfig;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.res.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The quiz from a feed's web row, against the news server of stubs/. */
public class QuizTest extends PromotionTestBase {
    /**
     * Depth-first search for the first WebView whose loaded url starts with the given prefix;
     * String.valueOf turns a null url into the text null, so a page not yet loaded does not match.
     */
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
    public void theFeedsWebRowOpensTheServersQuizPage() throws Exception {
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
                // Every row of view type 35 is scrolled to, the last one winning, and the poll
                // repeats until the quiz row's page shows, since a RecyclerView creates a row's
                // views only near the visible range.
                if (feed.getAdapter().getItemViewType(i) == 35) feed.scrollToPosition(i);
            }
            return pageAt(main.getWindow().getDecorView(), SERVER + "/web/quiz-row.html") != null;
        });
        // The object registered on that page as AndroidImgHandler is cast to the app's handler, so
        // its quiz methods can be called directly.
        WebViewListJsHandler row = (WebViewListJsHandler) shadowOf(pageAt(main.getWindow().getDecorView(), SERVER + "/web/quiz-row.html"))
                .getJavascriptInterface("AndroidImgHandler");
        // The row must report the quiz as enabled before openQuiz is called and a QuizActivity
        // start is expected.
        assertTrue(row.isQuizEnabled());
        row.openQuiz();
        Intent next = nextStarted();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());

        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, next).setup().get();
        WebView web = find(quiz.getWindow().getDecorView(), WebView.class);
        // QuizConfig's url must be the stub server's quiz page.
        assertEquals(SERVER + "/quiz/index.html", QuizConfig.getInstance().getUrl());
        // The page's sign-in: the sign-in screen's Continue, then the page hears its answer.
        callBridge(web, "login", "{}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A script answering callback id 1 marks the sign-in call as handled after Continue.
        runUntil(() -> lastScript(web).startsWith("javascript:try{JSBridge.onResult(\"1\""));
        // The page's vibrate with an empty pattern (nothing to play) is answered too.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(),
                "{\"method\":\"vibrate\",\"params\":{\"pattern\":[]},\"callbackId\":\"2\"}", "", new JsPromptResult(r -> { }));
        // The vibrate call uses callback id 2, so its answer is told apart from the sign-in's; the
        // JsPromptResult's handler does nothing, since only the script answer is checked.
        runUntil(() -> lastScript(web).startsWith("javascript:try{JSBridge.onResult(\"2\""));
    }
}
