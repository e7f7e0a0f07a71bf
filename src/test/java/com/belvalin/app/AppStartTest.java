/*
 * Two end-to-end tests drive real activities under Robolectric. One walks the first run from
 * language choice through registration and interests to the main screen, then checks that a second
 * start goes straight to main. The other checks the feed's first load, a pull to refresh and
 * loading more at the end. Both wait on server responses with the base class's runUntil and check
 * started screens with nextStarted.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.XRecyclerView;
import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.config.DynamicConfig;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.category.ChooseCateActivity;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.res.R;
import com.belvalin.session.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app from its start, against the news server of stubs/ on belvalin.server (default
 * http://127.0.0.1:8808), as .ci/run starts it.
 */
public class AppStartTest extends AppTestBase {

    /** The debug build's server setting is written before the app starts, as the launcher does. */
    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunPicksLanguageRegistersShowsInterestsAndSecondStartGoesToMain() throws Exception {
        // Waits until the dynamic config asks for the interest screen, so the run below takes that
        // path.
        runUntil(() -> DynamicConfig.getInstance().isShowInterest());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Picking a language is the only input; registration follows from it, hence the non-empty
        // token checked below.
        splash.findViewById(R.id.hi_tv).performClick();
        Intent next = nextStarted();
        assertEquals(ChooseCateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hi", LanguageManager.getInstance().getLanguageId(app));
        assertFalse(SessionManager.getInstance().getSession().token.isEmpty());

        // The interest screen is started with the very intent that the splash sent.
        ChooseCateActivity interests = Robolectric.buildActivity(ChooseCateActivity.class, next).setup().get();
        ViewGroup tags = (ViewGroup) interests.findViewById(R.id.cate_tag_layout);
        assertTrue(tags.getChildCount() >= 5);
        // One tag is enough, and the third is the one picked.
        tags.getChildAt(2).performClick();
        interests.findViewById(R.id.done_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A second splash, after the first run is done, goes straight to main.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static XRecyclerView shownList(View view) {
        // A hidden view, or one with no part on screen, ends the branch, so lists on pages that
        // are not shown are never found.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return null;
        // Depth-first: the first visible list wins, and its own children are not searched.
        if (view instanceof XRecyclerView) return (XRecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                XRecyclerView list = shownList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    @Test
    public void channelFeedLoadsThenPullPutsNewNewsOnTopAndTheEndLoadsMore() throws Exception {
        // The language is saved before the screen starts, so the feed is requested in English.
        LanguageManager.getInstance().saveLanguage(app, "en");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // shownList is run again on every check, because the shown list may not exist yet when the
        // wait begins.
        runUntil(() -> shownList(root) != null && shownList(root).getRecyclerView().getAdapter().getItemCount() > 3);
        RecyclerView list = shownList(root).getRecyclerView();
        int firstPage = list.getAdapter().getItemCount();
        String firstId = ((NewsListAdapter) list.getAdapter()).getFirstItem().id;

        // Starts a refresh as a pull would; success is a longer list whose first story has
        // changed.
        shownList(root).setRefreshing(true);
        runUntil(() -> list.getAdapter().getItemCount() > firstPage);
        int afterPull = list.getAdapter().getItemCount();
        assertNotEquals(firstId, ((NewsListAdapter) list.getAdapter()).getFirstItem().id);

        // A scroll far past any content reaches the end, which triggers loading more.
        list.scrollBy(0, 100000);
        runUntil(() -> list.getAdapter().getItemCount() > afterPull);
        // The next page was asked for after the first page's 10 stories, not after its topic and quiz rows too.
        assertEquals(10, new JSONObject(((NewsListAdapter) list.getAdapter()).getLastItem().extParams).getInt("cursor"));
        // Stories from the loaded page carry the en- prefix, so the page matches the language
        // saved at the start.
        assertTrue(((NewsListAdapter) list.getAdapter()).getLastItem().id.startsWith("en-"));
    }
}
