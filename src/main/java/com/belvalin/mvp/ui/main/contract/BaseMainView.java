/*
 * One callback through which a presenter hands the loaded channel list to the main screen.
 */
package com.belvalin.mvp.ui.main.contract;

import com.belvalin.beans.ChannelItem;
import com.simple.mvp.MvpView;

import java.util.List;

/**
 * Main screen view that takes the channels for its tabs.
 */
public interface BaseMainView extends MvpView {
    void onChannelsLoaded(List<ChannelItem> channels);
}
