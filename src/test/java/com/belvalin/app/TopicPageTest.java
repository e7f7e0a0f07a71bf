/*
 * Checks the topic page, SpecialNewsActivity, in two ways. The first starts the app from its
 * splash into MainActivity and fetches the rec feed. It takes the feed's first type 30 item as the
 * topic and that topic's own list as the stories, then opens the page through
 * NewsDetailPresenter.jumpToDetailActivity. A story title must show both before and after the
 * activity is recreated. The second builds a topic by hand whose only picture has zero width and
 * height, and checks the header image's height. Name order runs the rebuild case first.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AccountManager;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.mvp.ui.special.SpecialNewsActivity;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's page, as a topic row of the For you feed opens it, against the news server of stubs/. The
 * page's case starts the app from its splash, which a second start in one JVM does not do well, so it
 * runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TopicPageTest extends AppTestBase {

    /** A returning user, who has picked English and interests. */
    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        AccountManager.getInstance().setCategoryChosen(true);
    }

    /** Whether the screen shows the title of one of the news. */
    private static boolean showsOneOf(View view, List<NewsItem> news) {
        // Only TextViews that are shown count, so a title in a view that is hidden or inside a
        // hidden parent does not end the wait; groups are searched depth-first.
        if (view instanceof TextView && view.isShown()) {
            for (NewsItem item : news) if (item.title.contentEquals(((TextView) view).getText())) return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsOneOf(((ViewGroup) view).getChildAt(i), news)) return true;
        }
        return false;
    }

    /** A topic's page that the system builds again (as after the app's process was ended) lists the topic's stories again. */
    @Test
    public void pageRebuiltListsTheTopicsStoriesAgain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        NewsItem[] topic = new NewsItem[1];
        List<NewsItem> stories = new ArrayList<>();
        // The nested fetch uses the topic's id as the list name, so the stories are what the
        // server lists under that topic; topic[0] keeps the first type 30 item only.
        ApiProvider.getNewsRepository().fetchNewsList("rec", (context, items) -> {
            for (NewsItem item : items) if (item.type == 30 && topic[0] == null) topic[0] = item;
            ApiProvider.getNewsRepository().fetchNewsList(topic[0].id, (context2, list) -> stories.addAll(list));
        });
        // Waits for the inner fetch, which starts only after the outer one answers.
        runUntil(() -> !stories.isEmpty());
        // Opens the page as a tap on the feed's first row would, with the main activity as
        // context; the intent it starts is then built.
        NewsDetailPresenter.jumpToDetailActivity(home, 0, topic[0], "main");
        Intent next = nextStarted();
        assertEquals(SpecialNewsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SpecialNewsActivity> page = Robolectric.buildActivity(SpecialNewsActivity.class, next).setup();
        runUntil(() -> showsOneOf(page.get().getWindow().getDecorView(), stories));
        // recreate destroys the activity and builds it again from its saved state, so the second
        // wait checks that the rebuilt page lists the stories again.
        page.recreate();
        runUntil(() -> showsOneOf(page.get().getWindow().getDecorView(), stories));
    }

    /** A topic whose picture comes without its size: the page's header keeps its own height for it. */
    @Test
    public void pictureWithoutSizeKeepsTheHeadersHeight() throws Exception {
        NewsItem topic = NewsItem.create();
        topic.id = "en-topic-1";
        topic.type = 30;
        topic.title = "In focus: the first rains";
        // Width and height 0: the picture comes without its size.
        topic.relatedImages.add(new ImageItem(SERVER + "/images/640x360/2e8b57.png", 0, 0));
        SpecialNewsActivity page = Robolectric.buildActivity(SpecialNewsActivity.class,
                new Intent(app, SpecialNewsActivity.class).putExtra("news", topic).putExtra("ignore_status", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The header must keep 200 dp in pixels rather than take a height from the picture's 0 by
        // 0 size.
        assertEquals(DeviceUtils.dipToPx(page, 200), page.findViewById(R.id.iv_special_image).getLayoutParams().height);
    }
}
