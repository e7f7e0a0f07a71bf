/*
 * Shows one topic's news as a list without pull-to-refresh or load-more. newInstance stores the
 * topic item. loadData clears the adapter, puts the topic item first so it renders as the header
 * row, and asks SpecialNewsPresenter for the topic's news. onNewsLoaded adds a footer item at the
 * end of the returned batch and appends it, which keeps the footer last as the adapter's footer
 * rule needs. The activity's scroll listener is read only when the views are built, so it must be
 * set before then.
 */
package com.belvalin.mvp.ui.special.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.mvp.ui.special.adapter.SpecialNewsAdapter;
import com.belvalin.mvp.ui.special.presenter.SpecialNewsPresenter;
import com.belvalin.mvp.ui.special.view.SpecialNewsView;
import com.belvalin.res.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialNewsFragment extends NewsListFragment implements SpecialNewsView {
    private NewsItem newsItem;
    RecyclerView.OnScrollListener scrollListener;
    private SpecialNewsPresenter presenter;

    /**
     * The footer is a plain NewsItem with a fixed id and a title of the form "- text -", where
     * text is the no_more string; when the fragment is not attached, getString cannot be used and
     * the title becomes "-  -".
     */
    private NewsItem createFooterItem() {
        NewsItem end = NewsItem.create();
        end.id = "no-id-";
        end.title = String.format("- %s -", isAdded() ? getString(R.string.no_more) : "");

        return end;
    }

    private void appendFooter(List<NewsItem> items) {
        List<NewsItem> existedItems = newsAdapter.getItems();
        NewsItem footerItem = createFooterItem();
        // Whether an earlier footer matches depends on NewsItem equality; a match is removed from
        // the adapter's list so only one footer remains.
        if (existedItems.contains(footerItem)) {
            existedItems.remove(footerItem);
        }
        // Added to the end of the new batch, not to the adapter, so it lands after the items
        // appended with it.
        items.add(footerItem);
    }

    public static SpecialNewsFragment newInstance(NewsItem newsItem) {
        SpecialNewsFragment fragment = new SpecialNewsFragment();
        fragment.newsItem = newsItem;
        return fragment;
    }

    public SpecialNewsPresenter getPresenter() {
        return presenter;
    }

    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onNewsLoaded(List<NewsItem> items) {
        // Copied so that adding the footer leaves the caller's list unchanged.
        List<NewsItem> newItems = new ArrayList<>(items);
        appendFooter(newItems);
        newsAdapter.appendItems(newItems);
        // Ends the loading indicator started in loadData.
        hideLoading();
    }

    @Override
    protected NewsListAdapter createAdapter() {
        NewsListAdapter adapter = new SpecialNewsAdapter();
        adapter.setNotInterestedVisibility(View.INVISIBLE);
        adapter.setSubscribeEnabled(false);

        return adapter;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Refresh and load-more are off because loadData fetches the whole topic in one request.
        refreshView.setRefreshEnabled(false);
        refreshView.setLoadMoreEnabled(false);
        // scrollListener is still null here if the activity had not set it yet.
        refreshView.setOnScrollListener(scrollListener);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new SpecialNewsPresenter();
        presenter.attach(getActivity(), this);
        setNewsSource("topic");
    }

    @Override
    protected void loadData() {
        // Clearing first keeps a reload from stacking a second header and batch.
        newsAdapter.clearItems();

        // With no topic item, nothing is requested and the list stays empty.
        if (newsItem != null) {
            newsAdapter.prependItem(newsItem);
            newsItem.putNewsSource("topic");
            showLoading();
            presenter.loadSpecialNews(newsItem.id);
        }
    }
}
