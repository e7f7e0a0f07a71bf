package com.belvalin.mvp.ui.elections;

import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;

/**
 * The page of the "up-elections" channel: its news, as an ordinary channel shows them.
 */
public class ElectionFragment extends NewsListFragment {
}
