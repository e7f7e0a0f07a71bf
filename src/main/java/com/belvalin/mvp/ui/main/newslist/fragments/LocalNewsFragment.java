package com.belvalin.mvp.ui.main.newslist.fragments;

/**
 * The page of the local channel (the user's city).
 */
public class LocalNewsFragment extends NewsListFragment {

    public void refreshLocalNews() {
        refreshList();
    }
}
