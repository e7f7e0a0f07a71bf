/*
 * The contract the news list presenters drive. They reach the page's adapter through
 * getNewsAdapter and report empty lists, refresh counts, the end of each load and cricket matches.
 */
package com.belvalin.mvp.ui.main.newslist.view;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.cricket.Match;
import com.simple.mvp.MvpView;

import java.util.List;

/**
 * A screen with a news list, filled by the news list presenters.
 */
public interface NewsListView extends MvpView {

    NewsListAdapter getNewsAdapter();

    /**
     * The list has nothing to show.
     */
    void showEmptyView();

    /**
     * count new items were put at the top of the list by a refresh (0 when the feed had none).
     */
    void onNewsAdded(int count);

    /**
     * A load of the feed ended, with or without news: the view stops its refresh or load-more
     * indicator.
     */
    void onLoadFinished(boolean isRefresh);

    void showCricketMatches(List<Match> matches);
}
