/*
 * Plugs video handling into the ordinary news page. VideoAdapter draws rows in the refresh view's
 * RecyclerView, and VideoPresenter loads the videos. The ItemListResult events posted on the bus
 * are merged into the adapter's own list, one item at a time. The subscription lasts from
 * initPresenter to onDestroyView.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.adapters.list2.VideoAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.model.ItemListResult;
import com.belvalin.mvp.ui.main.newslist.presenter.NewsListPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.VideoPresenter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The page of the "video" channel, also the main screen's video tab (which has no parent
 * fragment). VideoPresenter swaps the loaded videos for their stored details, which come back here.
 */
public class VideoCategoryNewsFragment extends NewsListFragment {

    @Override
    protected NewsListAdapter createAdapter() {
        return new VideoAdapter(refreshView.getRecyclerView());
    }

    @Override
    protected NewsListPresenter createPresenter() {
        VideoPresenter videoPresenter = new VideoPresenter();
        // Decided when the presenter is made, from whether the fragment sits inside another
        // fragment.
        videoPresenter.setIsVideoBottomTab(getParentFragment() == null);
        return videoPresenter;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        EventBus.getDefault().register(this);
    }

    /**
     * The stored details of this list's videos (total carries the adapter's hash): each one takes
     * the place of the item with its id.
     */
    public void onEventMainThread(ItemListResult result) {
        // Every video page receives every ItemListResult, so a result is taken only when its
        // requestId equals this adapter's hashCode.
        if (result.requestId != newsAdapter.hashCode()) {
            return;
        }
        List<NewsItem> items = newsAdapter.getItems();
        for (NewsItem item : result.items) {
            // indexOf goes by NewsItem.equals. Items no longer in the list, for example after a
            // refresh replaced it, are skipped.
            int index = items.indexOf(item);
            if (index >= 0) {
                items.set(index, item);
                // Only the changed row is redrawn, not the whole list.
                newsAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
