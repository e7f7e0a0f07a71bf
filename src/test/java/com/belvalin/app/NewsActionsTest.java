package com.belvalin.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Actions on a news item in the detail screen, against the news server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsActionsTest {
    private static final String SERVER = System.getProperty("belvalin.server", "http://127.0.0.1:8808");
    private Application app;
    private NewsDetailActivity detail;

    private static void runUntil(Callable<Boolean> done) throws Exception {
        boolean finished = done.call();
        for (int i = 0; i < 300 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            finished = done.call();
        }
        assertTrue("timed out", finished);
    }

    /** The app starts against the server, and a business article from its feed is opened. */
    @Before
    public void openArticle() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belvalin-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("DeveloperConfig.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"url\">" + SERVER + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
        final NewsItem[] article = new NewsItem[1];
        ApiProvider.getNewsRepository().fetchNewsList("business", new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> items) {
                // One this user has not liked or saved yet (the server keeps both per user).
                for (NewsItem item : items) {
                    if (article[0] == null && !item.liked && !item.favorite) article[0] = item;
                }
            }
        });
        runUntil(() -> article[0] != null);
        Intent intent = new Intent(app, NewsDetailActivity.class).putExtra("news", article[0]);
        detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void likeAndFavouriteAreSentAndShown() throws Exception {
        detail.findViewById(R.id.detail_like_btn).performClick();
        runUntil(() -> "Liked".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.findViewById(R.id.detail_like_btn).isSelected());

        detail.findViewById(R.id.detail_favorite_btn).performClick();
        runUntil(() -> app.getString(R.string.bookmark_tips).equals(ShadowToast.getTextOfLatestToast()));
    }
}
