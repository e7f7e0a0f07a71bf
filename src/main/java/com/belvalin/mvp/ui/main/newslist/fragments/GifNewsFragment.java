package com.belvalin.mvp.ui.main.newslist.fragments;

/**
 * The page of a "funny" channel, whose news are GIFs (GifViewHolder rows).
 */
public class GifNewsFragment extends NewsListFragment {
}
