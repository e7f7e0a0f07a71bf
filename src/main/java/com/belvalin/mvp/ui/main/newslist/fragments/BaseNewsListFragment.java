/*
 * Builds the list screen in onCreateView in a fixed order: read the category, wire the views and
 * listeners, attach NewsListPresenter and ListAdPresenter, then load. User actions go to the
 * presenter (a pull to showNews with a forced refresh, the end of the list to loadMore), and
 * results come back through the NewsListView callbacks, which move the empty, loading and match
 * views and ask for ads. Subclasses swap in their own adapter, presenter, list set-up and detail
 * extras through the protected factory and hook methods.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.XRecyclerView;
import com.aspsine.irecyclerview.d.b_2;
import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.cricket.Match;
import com.belvalin.callback.ItemCallback;
import com.belvalin.mvp.ui.main.newslist.presenter.ListAdPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.NewsListPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.tracking.RefreshStrategy;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.ListUtils;
import com.belvalin.widgets.layoutmanager.FixedLinearLayoutManager;
import com.belvalin.widgets.ptr.BelvaLinHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's page: the news of the channel whose key arrives in the "category" argument, in a
 * pull-to-refresh list. The first show puts up the stored news and asks the server when needed
 * (NewsListPresenter); a pull puts new news on top, the list's end loads more, and a page shown
 * again 10 minutes or more after its last refresh refreshes itself. A tap opens the item's detail.
 */
public class BaseNewsListFragment extends Fragment implements NewsListView, ItemCallback<NewsItem> {
    /**
     * Stays empty when no argument names a channel; an empty category stops both the initial load
     * and the automatic refresh.
     */
    protected String category = "";
    /**
     * Where the news of this list count as read; the detail screen and the reports get it.
     */
    protected String newsSource = "main";
    protected XRecyclerView refreshView;
    protected NewsListAdapter newsAdapter;
    protected NewsListPresenter presenter;
    protected ListAdPresenter adPresenter;
    private TextView emptyView;
    private View loadingView;
    private TextView matchesView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        if (getArguments() != null) {
            category = getArguments().getString("category", "");
        }
        // Views come before presenters and presenters before loading, since loadData calls the
        // presenter and the view callbacks it triggers touch the views.
        initViews(rootView);
        initPresenter();
        loadData();
        return rootView;
    }

    protected void initViews(View rootView) {
        refreshView = (XRecyclerView) rootView.findViewById(R.id.news_list);
        emptyView = (TextView) rootView.findViewById(R.id.news_list_empty);
        loadingView = rootView.findViewById(R.id.news_list_loading);
        matchesView = (TextView) rootView.findViewById(R.id.news_cricket_matches);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                refreshList();
            }
        });

        refreshView.setLayoutManager(new FixedLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        refreshView.setRefreshHeaderView(new BelvaLinHeaderView(getActivity()));
        TextView footer = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.news_list_load_more_footer, refreshView, false);
        refreshView.setLoadMoreFooterView(footer);
        refreshView.setRefreshEnabled(true);
        refreshView.setLoadMoreEnabled(true);
        // A pull on the list ends in onRefresh.
        refreshView.setOnRefreshListener(new b_2() {
            @Override
            public void a() {
                onRefresh();
            }
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                BaseNewsListFragment.this.onLoadMore();
            }
        });
        // Made through the overridable factory before configureList, which needs the adapter.
        newsAdapter = createAdapter();
        configureList();
    }

    protected NewsListAdapter createAdapter() {
        return new NewsListAdapter();
    }

    /**
     * Hands the adapter to the list; taps on its rows come to onClick.
     */
    protected void configureList() {
        newsAdapter.setClickListener(this);
        refreshView.setAdapter(newsAdapter);
    }

    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter();
    }

    protected void initPresenter() {
        presenter = createPresenter();
        presenter.attach(getActivity(), this);
        adPresenter = new ListAdPresenter();
        adPresenter.attach(getActivity(), this);
    }

    /**
     * A list without a channel (the push list) shows only the items it is given.
     */
    protected void loadData() {
        if (!TextUtils.isEmpty(category)) {
            // False asks for the stored news first; only a pull through onRefresh passes true.
            presenter.showNews(category, false);
        }
    }

    protected void onRefresh() {
        // Without a network the spinner stops at once and, if the list has no news, the empty view
        // offers a retry.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            stopRefresh();
            showEmptyView();
            return;
        }
        presenter.showNews(category, true);
    }

    protected void onLoadMore() {
        presenter.loadMore();
    }

    /**
     * Back to the top of the list, and the channel's news asked for again.
     */
    public void refreshList() {
        // refreshView is null before onCreateView; starting the refresh header from code leads to
        // the same onRefresh as a pull.
        if (refreshView != null) {
            refreshView.scrollToPosition(0);
            refreshView.setRefreshing(true);
        }
    }

    public void setNewsSource(String newsSource) {
        // A null or empty value keeps the current source, which is "main" by default.
        if (!TextUtils.isEmpty(newsSource)) {
            this.newsSource = newsSource;
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void stopRefresh() {
        refreshView.setRefreshing(false);
    }

    public void finishLoading() {
        // Ends the pull header and hides the first-load spinner together.
        refreshView.finishRefresh();
        hideLoading();
    }

    /**
     * The extras of this list for the detail screen; a plain channel list has none.
     */
    protected void addPushExtras(Intent intent, NewsItem item) {
    }

    /**
     * A tap on the last-read marker refreshes the list; a tap on a news item opens its detail.
     */
    @Override
    public void onClick(NewsItem item) {
        if (item.type == 4) {
            refreshList();
            return;
        }
        // A blank Intent serves only to carry the subclass's extras; getExtras stays null when
        // none were added, and item.extras is then left alone.
        Intent extras = new Intent();
        addPushExtras(extras, item);
        if (extras.getExtras() != null) {
            item.extras.putAll(extras.getExtras());
        }
        item.setNewsSource(newsSource);
        // The position is the item's index among the adapter's items, or -1 if the item is not
        // among them.
        NewsDetailPresenter.jumpToDetailActivity(getActivity(), newsAdapter.getItems().indexOf(item), item, newsSource);
    }

    @Override
    public NewsListAdapter getNewsAdapter() {
        return newsAdapter;
    }

    /**
     * Shown only while the list has no news: without a network it says so, and a tap on it tries
     * again.
     */
    @Override
    public void showEmptyView() {
        // More items than headers means at least one real row; for example, 1 header and 3 news
        // rows give 4 > 1, so the empty view stays hidden.
        if (newsAdapter.getItemCount() > newsAdapter.getHeaderCount()) {
            return;
        }
        // With a network the text says the list is empty; without one it offers a retry.
        emptyView.setText(DeviceUtils.isNetworkAvailable(getActivity()) ? R.string.news_list_empty : R.string.network_error_retry);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewsAdded(int count) {
        emptyView.setVisibility(View.GONE);
        // Only a load that added news jumps to the top; zero new items leaves the scroll position
        // as it is.
        if (count > 0) {
            refreshView.scrollToPosition(0);
        }
    }

    /**
     * Ends the refresh or load-more indicator; the ad slots of the news just shown get their ads.
     */
    @Override
    public void onLoadFinished(boolean isRefresh) {
        finishLoading();
        if (newsAdapter.getItemCount() > newsAdapter.getHeaderCount()) {
            emptyView.setVisibility(View.GONE);
            // The last argument is true for a load-more and false for a refresh.
            adPresenter.requestNativeAd(category, newsAdapter.getItems(), !isRefresh);
        }
    }

    /**
     * One line a match above the list: the teams' short names and scores, and the venue.
     */
    @Override
    public void showCricketMatches(List<Match> matches) {
        if (ListUtils.isEmpty(matches)) {
            matchesView.setVisibility(View.GONE);
            return;
        }
        List<String> lines = new ArrayList<>();
        // TextUtils.isEmpty also covers null, so a missing score prints as nothing rather than
        // "null".
        for (Match match : matches) {
            // An upcoming match has no scores yet.
            lines.add(getString(R.string.cricket_match_line, match.team1.shortName, TextUtils.isEmpty(match.team1.score) ? "" : match.team1.score,
                    match.team2.shortName, TextUtils.isEmpty(match.team2.score) ? "" : match.team2.score, match.venue));
        }
        // The lines are joined with newlines, one match per line, in the order the matches were
        // given.
        matchesView.setText(TextUtils.join("\n", lines));
        matchesView.setVisibility(View.VISIBLE);
    }

    /**
     * A page shown again after its channel went 10 minutes or more without a refresh refreshes
     * itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // refreshView is null until onCreateView, and the pager adapter sets this hint when it
        // builds the page, before any view exists.
        if (isVisibleToUser && refreshView != null && !TextUtils.isEmpty(category)
                && new RefreshStrategy().shouldRefresh(getActivity(), category)) {
            refreshList();
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before the views go, so late results no longer reach them.
        presenter.detach();
        adPresenter.detach();
        super.onDestroyView();
    }
}
