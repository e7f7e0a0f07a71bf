/*
 * Fetches Videos channel items from the stub server one by one. It then builds video rows through
 * NewsListAdapter with view type 39, inside a FrameLayout whose context is a real MainActivity.
 * Two tests bind rows while VideoUrlResolver fetches an item's video again, and check that the new
 * video url reaches the item or row it belongs to. The third counts preloads up to DialogManager's
 * limit and checks that a freshly restored DailyPreloadQuota, after another restore in between,
 * reports the limit as reached.
 */
package com.belvalin.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.adapters.vh.recycler.news.video.holder.spy.FileSpyPresenter;
import com.belvalin.adapters.vh.recycler.news.video.holder2.VideoHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.PlaybackManager;
import com.belvalin.adapters.vh.recycler.news.video.preload.DailyPreloadQuota;
import com.belvalin.adapters.vh.recycler.news.video.resolver.VideoUrlResolver;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AccountManager;
import com.belvalin.dialog.manager.DialogManager;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.net.api.NewsRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/** The video rows of the Videos channel and their preloads, against the news server of stubs/. */
public class VideoRowsTest extends AppTestBase {
    /**
     * Parent for new rows, set by videos, so newRow works only after videos has been called.
     */
    private ViewGroup parent;

    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        AccountManager.getInstance().markOpened();
    }

    /** Videos of the Videos channel, as the server gives them, in the given order. */
    private NewsItem[] videos(String... ids) throws Exception {
        NewsItem[] videos = new NewsItem[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A copy of i for the lambda, so each callback fills its own slot.
            final int index = i;
            new NewsRepository().fetchNewsDetail("video", ids[i], (context, item) -> videos[index] = item);
        }
        // Done once no slot is null; the fetches may answer in any order.
        runUntil(() -> !Arrays.asList(videos).contains(null));
        // The rows' parent takes a built MainActivity as its context, created only after the
        // videos arrive.
        parent = new FrameLayout(Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("ignore_status", true)).setup().get());
        return videos;
    }

    private VideoHolder newRow() {
        return (VideoHolder) new NewsListAdapter().onCreateViewHolder(parent, 39);
    }

    /** A row's video url check that ends after another row was bound still reaches its row. */
    @Test
    public void aRowsUrlCheckIsAnsweredWhileAnotherRowIsBound() throws Exception {
        NewsItem[] videos = videos("en-video-3", "en-video-2");
        NewsItem first = videos[0];
        // The url as the server first gave it, kept to compare with after the refetch.
        String url = NewsItemParser.videoUrl(first);
        // The stored link of the first video has moved: the check fails and the item is fetched again.
        first.videoSource.put("expiring_mp4", SERVER + "/videos/moved.mp4");
        // Both rows exist before the check starts; only the first is bound now.
        VideoHolder firstRow = newRow(), secondRow = newRow();
        firstRow.bind(0, first);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) VideoUrlResolver.executor;
        // Count of finished resolver tasks before the load; the loop waits, for up to 10 real
        // seconds, until it rises (for example from 5 to 6), so the second row is bound only after
        // the check has ended.
        long done = executor.getCompletedTaskCount();
        VideoUrlResolver.load(first, 1, new FileSpyPresenter(firstRow));
        for (long end = System.currentTimeMillis() + 10000;
             executor.getCompletedTaskCount() == done && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        secondRow.bind(1, videos[1]);
        // The refetched item must get the server's url back although another row was bound in the
        // meantime.
        runUntil(() -> url.equals(NewsItemParser.videoUrl(first)));
    }

    /** A row bound again while its old item's video is still being fetched keeps the new item's video. */
    @Test
    public void aReboundRowPlaysItsNewItem() throws Exception {
        NewsItem[] videos = videos("en-video-1", "en-video-2");
        NewsItem first = videos[0], second = videos[1];
        // Reference kept to tell when the refetch replaces the item's video source object.
        Object firstSource = first.videoSource;
        VideoHolder row = newRow();
        row.bind(0, first);
        // As when the first item's cover fails to load: its video is fetched again.
        VideoUrlResolver.load(first, 0, new FileSpyPresenter(row));
        // The row is rebound before the first item's refetch has ended.
        row.bind(1, second);
        runUntil(() -> first.videoSource != firstSource);
        // Prepared after the refetch ends, the row must hold a player for the second item's url.
        row.preparePlayer();
        assertTrue(PlaybackManager.getInstance().hasPlayer(NewsItemParser.videoUrl(second)));
    }

    /** Today's count of Jio 4G preloads is still there after a start and a second start. */
    @Test
    public void todaysPreloadCountOutlivesAStart() throws Exception {
        // Waits for a positive preload limit; with a limit of 0 the loop below would do nothing.
        runUntil(() -> DialogManager.getInstance().getVideoPreloadLimit() > 0);
        DailyPreloadQuota quota = new DailyPreloadQuota();
        quota.restore();
        // One increment per allowed preload, 3 for a limit of 3, so the count equals the limit.
        for (int i = 0; i < DialogManager.getInstance().getVideoPreloadLimit(); i++) quota.increment();
        // A quota that is restored and then dropped without changes acts as a start in between;
        // the count must survive it too.
        new DailyPreloadQuota().restore();
        DailyPreloadQuota nextStart = new DailyPreloadQuota();
        nextStart.restore();
        assertTrue(nextStart.isLimitReached());
    }
}
