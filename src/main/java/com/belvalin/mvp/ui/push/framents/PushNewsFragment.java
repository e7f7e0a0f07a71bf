/*
 * Shows a fixed list of news items handed in from a push, reusing the general news list but with
 * pull-to-refresh, load-more, the not-interested control and subscribing all turned off. The
 * caller sets the items with setPendingItems and the push id with setPushId. The items reach the
 * adapter on the first onResume, and the push id is attached to every detail intent this list
 * builds.
 */
package com.belvalin.mvp.ui.push.framents;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.push.PushHelper;

import java.util.List;

public class PushNewsFragment extends NewsListFragment {
    private List<NewsItem> pendingItems;
    /**
     * Set on the first onResume whether or not the items could be applied. If the adapter is still
     * null then, the pending items are never shown later.
     */
    private boolean dataLoaded = false;

    private String pushId = "";

    @Override
    public void stopRefresh() {
        refreshView.setRefreshing(false);
    }

    @Override
    protected void addPushExtras(Intent intent, NewsItem item) {
        super.addPushExtras(intent, item);
        if (!TextUtils.isEmpty(pushId)) {
            intent.putExtra("push_id", pushId);
            // The channel is derived from the same push id, so both extras are added together or
            // not at all.
            intent.putExtra("push_sdk", PushHelper.getChannelByPushId(pushId));
        }
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setPendingItems(List<NewsItem> pendingItems) {
        this.pendingItems = pendingItems;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshView.setRefreshEnabled(false);
        refreshView.setLoadMoreEnabled(false);
    }

    @Override
    protected void configureList() {
        super.configureList();
        newsAdapter.setNotInterestedVisibility(View.INVISIBLE);
        newsAdapter.setSubscribeEnabled(false);
    }

    @Override
    public void finishLoading() {
        refreshView.finishRefresh();
    }

    /**
     * Left empty because paging is disabled for this fixed list.
     */
    @Override
    protected void onLoadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            if (pendingItems != null && newsAdapter != null) {
                newsAdapter.setItems(pendingItems);
            }
        }
    }
}
