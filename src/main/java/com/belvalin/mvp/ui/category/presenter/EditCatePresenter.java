/*
 * Links the channel editor to CategoryManager, ChannelCache and the category loader. Fetched
 * channels reach the view only while it is attached. The save methods hand the lists to one shared
 * manager without touching the view, and the submission is sent with no callback.
 */
package com.belvalin.mvp.ui.category.presenter;

import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.ResultCallback;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.category.view.ChannelView;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.utils.ChannelCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel editor's data: the server's channels, the saved list with each channel's selected
 * flag, the tabs' channels, and the user's choice sent to the server.
 */
public class EditCatePresenter extends BasePresenter<ChannelView> {

    /**
     * A single manager kept for the presenter's life, used by both save methods.
     */
    private final CategoryManager categoryManager = new CategoryManager();

    /**
     * A failed fetch leaves the view with the saved list.
     */
    public void fetchAllChannel() {
        ApiProvider.getCategoryLoader().fetchCategories(new ResultCallback<List<ChannelItem>>() {
            @Override
            public void onComplete(RequestContext context, List<ChannelItem> channels) {
                // A null result and any result that arrives after detach are dropped.
                if (channels != null && isAttached()) {
                    getView().onAllChannelsFetched(channels);
                }
            }
        });
    }

    /**
     * Saves the selected channels, in their order, followed by the other channels of all.
     */
    public void saveAndUpdateChannels(List<ChannelItem> selected, List<ChannelItem> all) {
        categoryManager.updateChannels(selected, all);
    }

    /**
     * Saves the edited lists and makes the selected channels the tabs' channels.
     */
    public void updateSelectedChannel(List<ChannelItem> selected, List<ChannelItem> others) {
        categoryManager.updateChannels(selected, others);
        // The same selected list is saved and cached, so the saved order and the tab channels
        // match.
        ChannelCache.getInstance().cacheChannels(selected);
    }

    /**
     * Sends the keys of the selected channels, in their order, as the user's choice.
     */
    public void submitChosenCates(List<ChannelItem> selected) {
        List<String> keys = new ArrayList<>();
        for (ChannelItem channel : selected) {
            // The key sent for each channel is its keyword field, in list order.
            keys.add(channel.keyword);
        }
        // With a null callback the outcome is never seen here.
        ApiProvider.getCategoryLoader().submitChosenCategories(keys, null);
    }
}
