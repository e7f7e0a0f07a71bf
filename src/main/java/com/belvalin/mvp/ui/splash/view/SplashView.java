package com.belvalin.mvp.ui.splash.view;

import com.belvalin.beans.ChannelItem;
import com.simple.mvp.MvpView;

import java.util.List;

/**
 * The launcher screen, as SplashPresenter sees it.
 */
public interface SplashView extends MvpView {

    /**
     * The permission request is out; the screen can start its work.
     */
    void onReady();

    /**
     * The selected channels after a fetch from the server; null when the fetch failed.
     */
    void onCategoriesLoaded(List<ChannelItem> list);
}
