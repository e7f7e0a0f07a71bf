package com.belvalin.mvp.ui.main.newslist.fragments;

/**
 * The page of an ordinary channel; the fragments of the special channels extend it.
 */
public class NewsListFragment extends BaseNewsListFragment {

    /**
     * A click on the channel's tab: the list shows that channel from its top.
     */
    public void selectChannel(String channel) {
        category = channel;
        refreshList();
    }
}
