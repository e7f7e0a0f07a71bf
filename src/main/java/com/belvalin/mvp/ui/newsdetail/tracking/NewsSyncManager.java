/*
 * Keeps read news and push items in local databases and reports them to the server later, deleting
 * each row once the reply counts as synced. Callers insert with addNews or addPushNews and then
 * call scheduleNewsSync or schedulePushSync. Each of those posts a delayed task on the main-thread
 * handler that queries all rows and sends the first ten. Rows that aren't deleted stay stored and
 * are sent again on the next scheduled sync.
 */
package com.belvalin.mvp.ui.newsdetail.tracking;

import android.os.Handler;
import android.os.Looper;

import com.belvalin.AppContext;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.cache.db.ReadedNewsCache;
import com.belvalin.cache.db.ReadedPushNewsCache;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.NewsRepository;
import com.belvalin.net.api.PushNewsSender;
import com.simple.database.callback.DataCallback;
import com.simple.database.dao.factory.DaoFactory;

import java.util.List;

public final class NewsSyncManager {
    /**
     * Shared by every call: the two tables, the news API and the push sender.
     */
    private static DaoFactory<NewsItem> newsDb = DaoFactory.create(ReadedNewsCache.class);
    private static DaoFactory<PushNewsItem> pushDb = DaoFactory.create(ReadedPushNewsCache.class);
    private static NewsRepository newsRepository = ApiProvider.getNewsRepository();
    private static PushNewsSender pushSender = new PushNewsSender();

    /**
     * Created when the class loads, so the handler is bound to the main looper whichever thread
     * calls getInstance.
     */
    private static NewsSyncManager instance = new NewsSyncManager();

    private Handler handler;

    private NewsSyncManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static NewsSyncManager getInstance() {
        return instance;
    }

    private void syncPushItem(final PushNewsItem pushItem) {
        pushSender.send(pushItem, new BooleanCallback() {
            @Override
            public void onResult(RequestContext requestContext, Boolean success) {
                if (success != null && isPushSynced(success)) {
                    pushDb.delete("news_id=?", new String[]{pushItem.newsId});
                }

            }
        });
    }

    /**
     * The caller filters out a null reply, so here true always counts, and false counts only when
     * the data manager has sync enabled.
     */
    private static boolean isPushSynced(Boolean success) {
        return isTrue(success) || isNotTrue(success) && BelvaLinApp.getInstance().getDataManager().isSyncEnabled();
    }

    private void syncNewsItem(final NewsItem news) {
        newsRepository.reportRead(news, new ResultCallback<NewsItem>() {

            @Override
            public void onComplete(RequestContext requestContext, NewsItem newsItem) {
                if (newsItem != null && canSync(newsItem)) {
                    // Deletes by the id of the item that was sent, not of the one returned.
                    newsDb.delete("nid=?", new String[]{news.id});
                }
            }
        });
    }

    private static boolean isTrue(Boolean value) {
        return value != null && value.booleanValue();
    }

    private static boolean canSync(NewsItem item) {
        // An item with a stored extra always counts as synced. One with an empty extra counts
        // only when sync is enabled.
        return !item.isExtraEmpty() || item.isExtraEmpty() && BelvaLinApp.getInstance().getDataManager().isSyncEnabled();
    }

    private static boolean isNotTrue(Boolean value) {
        return value == null || !value.booleanValue();
    }

    private void syncLocalNews() {
        newsDb.queryAll(new DataCallback<List<NewsItem>>() {
            @Override
            public void onResult(List<NewsItem> list) {
                // At most ten rows per pass; the rest wait for a later scheduled sync.
                int count = Math.min(list.size(), 10);
                for (int i = 0; i < count; i++) {
                    syncNewsItem(list.get(i));
                }
            }
        });
    }

    private void syncLocalPush() {
        pushDb.queryAll(new DataCallback<List<PushNewsItem>>() {
            @Override
            public void onResult(List<PushNewsItem> list) {
                int count = Math.min(list.size(), 10);
                for (int i = 0; i < count; i++) {
                    syncPushItem(list.get(i));
                }
            }
        });
    }

    /**
     * Only stores the item; nothing is sent until a sync is scheduled.
     */
    public void addNews(NewsItem item) {
        newsDb.insert(item);
    }

    public void addPushNews(PushNewsItem item) {
        pushDb.insert(item);
    }

    public void scheduleNewsSync() {
        // The delay is 3 s in debug builds and 10 s otherwise. Every call posts another task, so
        // repeated calls run repeated syncs.
        int delay = AppContext.DEBUG ? 3 * 1000 : 10 * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncLocalNews();
            }
        }, delay);

    }

    public void schedulePushSync() {
        int delay = AppContext.DEBUG ? 3 * 1000 : 10 * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncLocalPush();
            }
        }, delay);
    }

}
