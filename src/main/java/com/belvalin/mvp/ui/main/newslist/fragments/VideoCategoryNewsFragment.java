package com.belvalin.mvp.ui.main.newslist.fragments;

/**
 * The page of the "video" channel.
 */
public class VideoCategoryNewsFragment extends NewsListFragment {
}
