/*
 * Adds only a factory and a public refresh; loading and showing are left entirely to the base
 * page.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

/**
 * The page of the "subscribe" channel: news of the sources the user follows.
 */
public class SubscribeFragment extends NewsListFragment {

    public static SubscribeFragment newInstance() {
        return new SubscribeFragment();
    }

    public void refreshSubscribe() {
        refreshList();
    }
}
