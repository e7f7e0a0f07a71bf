package com.belvalin.mvp.ui.category.view;

import com.belvalin.beans.ChannelItem;
import com.simple.mvp.MvpView;

import java.util.List;

/**
 * The channel editor, as EditCatePresenter sees it.
 */
public interface ChannelView extends MvpView {

    /**
     * Every channel the server has for the language, in its order.
     */
    void onAllChannelsFetched(List<ChannelItem> channelItems);
}
