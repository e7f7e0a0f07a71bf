/*
 * Gives the For you page a head start: the news stored ahead of time go on top, and then the
 * normal load runs. The other methods let outside code refresh, empty or reload the feed.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.utils.RecNewsCache;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of the "rec" (For you) channel. Its first show starts from the stored news that the
 * splash screen read ahead.
 */
public class ForUNewsFragment extends NewsListFragment {

    @Override
    protected void loadData() {
        // The stored news are added only when there are some, and they go in as a fresh copy.
        // super.loadData runs either way, so an empty store falls back to the normal first load.
        List<NewsItem> preloaded = RecNewsCache.takeRecNews();
        if (ListUtils.isNotEmpty(preloaded)) {
            presenter.addNewsToHead(new ArrayList<>(preloaded));
        }
        super.loadData();
    }

    public void refreshForYou() {
        refreshList();
    }

    /**
     * The channels changed: the list drops what it shows.
     */
    public void resetForYou() {
        if (newsAdapter != null) {
            newsAdapter.clearItems();
        }
    }

    /**
     * The feed is asked for again at once.
     */
    public void reloadFeed() {
        if (presenter != null) {
            presenter.showNews(category, true);
        }
    }
}
