/*
 * Hands links to SplashActivity as a browser would, as VIEW intents, and follows the activities it
 * launches. openLink checks that the splash passes on to MainActivity, then builds the main screen
 * from that same intent so the link's data reaches it. The tests then check the pager's current
 * page, the next activity started, or its url extra. Setup saves English and marks the main screen
 * as opened, so the splash goes on to the main screen.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvalin.config.AccountManager;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.res.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Links that a browser hands to the app, from the splash on, against the news server of stubs/. */
public class DeepLinkTest extends AppTestBase {

    /** A user who has picked English and has opened the main screen before. */
    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        AccountManager.getInstance().markOpened();
    }

    /**
     * Only the splash's first launch is taken; if it is not for MainActivity, the assertion fails
     * here.
     */
    private MainActivity openLink(String link) throws Exception {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is built from the intent the splash started, so whatever the splash put
        // into it arrives unchanged.
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void mainTabLinkShowsThatChannel() throws Exception {
        ViewPager pager = (ViewPager) openLink("belvalin://main-tab/video").findViewById(R.id.pager);
        // The pager fills only after the channels load, so the wait checks for an adapter with
        // pages before reading the current page's title; the link's "video" must select the tab
        // titled Videos.
        runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && "Videos".contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
    }

    @Test
    public void detailLinkOpensTheArticleFromTheServer() throws Exception {
        // After the main screen opens, it is expected to start the article's detail page itself.
        openLink("belvalin://detail?id=en-tech-1&lang=en&type=article");
        Intent next = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        TextView title = (TextView) Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get()
                .findViewById(R.id.detail_header_title);
        // The expected text is the server's title for that id, so this shows the detail page got
        // the article from the server.
        assertEquals("New budget phone promises two days of battery", title.getText().toString());
    }

    /** A link to the app's site, while the app's task is open, goes to the app's browser. */
    @Test
    public void siteLinkOpensInTheAppsBrowser() throws Exception {
        // Marked BROWSABLE, as a browser marks it, so the resolve below goes through the
        // manifest's filters as a real link would.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/share/en-tech-1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link);
        // Telling the splash it is not its task's root means the app is already open; the test
        // then expects the browser as the splash's first launch, with no main screen before it.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        Intent next = nextStarted();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.app.example/share/en-tech-1", next.getStringExtra("url"));
    }

    /** A link to the app's site from a closed app: the main screen, then the app's browser on that link. */
    @Test
    public void siteLinkFromAClosedAppOpensInTheAppsBrowser() throws Exception {
        // Here the splash is its task's root, so the main screen opens first and the link reaches
        // the browser from there; a plain http link is accepted too.
        openLink("http://www.app.example/share/en-biz-1");
        Intent next = nextStarted();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.app.example/share/en-biz-1", next.getStringExtra("url"));
    }
}
