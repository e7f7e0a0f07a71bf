package com.belvalin.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.config.DeveloperConfig;
import com.belvalin.host.config.HostConfig;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.db.ImageCache;
import com.belvalin.net.RequestContext;
import com.belvalin.quickread.receiver.ScreenReceiver;
import com.simple.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The data layer as the app's start sets it up. Needs the news server of stubs/ on belvalin.server (default http://127.0.0.1:8808), as .ci/run starts it. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    private static final String SERVER = System.getProperty("belvalin.server", "http://127.0.0.1:8808");

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start sets up the database on a worker thread, which ends with the screen receiver.
        for (int i = 0; i < 200 && !(DatabaseHelper.isInited() && startDone(app)); i++) {
            Thread.sleep(25);
        }
        DeveloperConfig.getInstance().setUrl(SERVER);
        HostConfig.updateUrls();
    }

    private static boolean startDone(Application app) {
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof ScreenReceiver) return true;
        }
        return false;
    }

    /** Runs the main looper until the callback has been called, or fails after 10 s. */
    static List<NewsItem> await(List<List<NewsItem>> box) throws InterruptedException {
        for (int i = 0; i < 200 && box.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse("no answer", box.isEmpty());
        return box.get(0);
    }

    static NewsListCallback into(final List<List<NewsItem>> box) {
        return new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> items) {
                box.add(items);
            }
        };
    }

    static Set<String> titles(List<NewsItem> items) {
        Set<String> titles = new TreeSet<>();
        for (NewsItem item : items) titles.add(item.id + " " + item.title);
        return titles;
    }

    @Test
    public void feedInTheUsersLanguageIsStoredAndReadBack() throws Exception {
        LanguageManager.getInstance().saveLanguage(RuntimeEnvironment.getApplication(), "hi");
        List<List<NewsItem>> fetched = new ArrayList<>();
        ApiProvider.getNewsRepository().fetchNewsList("sports", into(fetched));
        List<NewsItem> feed = await(fetched);
        assertNotNull(feed);
        assertFalse(feed.isEmpty());
        for (NewsItem item : feed) {
            assertTrue(item.id, item.id.startsWith("hi-"));
        }

        ImageCache.getInstance().putItems(feed);
        List<List<NewsItem>> stored = new ArrayList<>();
        ImageCache.getInstance().loadNews("sports", into(stored));
        List<NewsItem> readBack = await(stored);
        assertEquals(titles(feed), titles(readBack));
    }

    @Test
    public void videoUrlsTheServerEncodesArePlayableUrlsAfterTheParser() throws Exception {
        LanguageManager.getInstance().saveLanguage(RuntimeEnvironment.getApplication(), "en");
        List<List<NewsItem>> fetched = new ArrayList<>();
        ApiProvider.getNewsRepository().fetchNewsList("video", into(fetched));
        int videos = 0;
        for (NewsItem item : await(fetched)) {
            if (item.videoSource == null) continue;
            videos++;
            String url = NewsItemParser.videoUrl(item);
            assertTrue(url, url.startsWith(SERVER + "/videos/") && url.endsWith(".mp4"));
            assertTrue(item.hasVideoUrl);
        }
        assertTrue(videos > 0);
    }
}
