/*
 * Chooses the presenter by channel and lets the tab bar switch the channel of a page that already
 * exists.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import com.belvalin.mvp.ui.main.newslist.presenter.CricketNewsPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.NewsListPresenter;

/**
 * The page of an ordinary channel; the fragments of the special channels extend it. The cricket
 * and sports channels also show the cricket matches above their news.
 */
public class NewsListFragment extends BaseNewsListFragment {

    @Override
    protected NewsListPresenter createPresenter() {
        // The match ignores case, so "Cricket" or "SPORTS" also gets CricketNewsPresenter. Any
        // other channel, or a null category, gets the base presenter.
        if ("cricket".equalsIgnoreCase(category) || "sports".equalsIgnoreCase(category)) {
            return new CricketNewsPresenter();
        }
        return super.createPresenter();
    }

    /**
     * A click on the channel's tab: the list shows that channel from its top.
     */
    public void selectChannel(String channel) {
        category = channel;
        refreshList();
    }
}
