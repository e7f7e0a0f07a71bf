/*
 * Presenter for the hot-news list that reads the stored copy through NewsItemSyncDao and the
 * server copy through the news repository, and hands either one to the attached view. A server
 * fetch writes its result into the store before showing it, so a later fetchHotNews sees the
 * newest list, and a failed fetch falls back to a second store read. Every callback checks
 * isAttached, because its result can arrive after the view is gone.
 */
package com.belvalin.mvp.ui.hot.presenter;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.db.NewsItemSyncDao;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.hot.view.HotNewsView;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.simple.database.callback.DataCallback;

import java.util.List;

/**
 * The news of the last 24 hours: the list kept from the last fetch, and the server's list, which
 * then replaces the kept one. Both go to the view's showNews.
 */
public class HotNewsPresenter extends BasePresenter<HotNewsView> {

    /**
     * One store shared by the reads, the server sync and updateReadStatus, so a saved read state
     * lands in the same list that the next load returns.
     */
    private final NewsItemSyncDao syncDao = new NewsItemSyncDao();

    /**
     * The kept list. It is passed as not valid, so an empty one sends the view to the server.
     */
    public void fetchHotNews() {
        syncDao.loadAll(new DataCallback<List<NewsItem>>() {
            @Override
            public void onResult(List<NewsItem> result) {
                if (isAttached()) {
                    getView().showNews(result, false);
                }
            }
        });
    }

    /**
     * The server's list is kept even when no view is attached. On an error the kept list is shown
     * again.
     */
    public void fetchHotNewsOnline() {
        ApiProvider.getNewsRepository().fetchHotNews(new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> list) {
                // Only null counts as a failure; an empty list is synced and shown like any other.
                if (list == null) {
                    showKeptNews();
                    return;
                }
                syncDao.syncList(list);
                if (isAttached()) {
                    getView().showNews(list, true);
                }
            }
        });
    }

    /**
     * Passes true where fetchHotNews passes false, so after a failed fetch an empty kept list is
     * not sent back to the server.
     */
    private void showKeptNews() {
        syncDao.loadAll(new DataCallback<List<NewsItem>>() {
            @Override
            public void onResult(List<NewsItem> result) {
                if (isAttached()) {
                    getView().showNews(result, true);
                }
            }
        });
    }

    /**
     * Stores the item's read state in the kept list.
     */
    public void updateReadStatus(NewsItem item) {
        syncDao.saveItem(item);
    }
}
