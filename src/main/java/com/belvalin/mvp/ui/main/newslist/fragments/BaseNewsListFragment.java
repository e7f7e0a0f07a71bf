package com.belvalin.mvp.ui.main.newslist.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvalin.res.R;

/**
 * A channel's page: a news list for the channel whose key arrives in the "category" argument.
 * The list has no feed yet (the feed joins in a later issue), so it shows its empty text.
 */
public class BaseNewsListFragment extends Fragment {
    protected String category = "";
    protected ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        if (getArguments() != null) {
            category = getArguments().getString("category", "");
        }
        listView = (ListView) rootView.findViewById(R.id.news_list);
        listView.setEmptyView(rootView.findViewById(R.id.news_list_empty));
        return rootView;
    }

    /**
     * Brings the list back to its top; loading the channel's news again comes with the feed.
     */
    public void refreshList() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
