package com.belvalin.mvp.ui.main.newslist.fragments;

/**
 * The page of the "rec" (For you) channel.
 */
public class ForUNewsFragment extends NewsListFragment {

    public void refreshForYou() {
        refreshList();
    }

    public void resetForYou() {
        refreshList();
    }

    public void reloadFeed() {
        refreshList();
    }
}
