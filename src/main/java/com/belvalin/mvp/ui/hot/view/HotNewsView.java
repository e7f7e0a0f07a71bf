/*
 * Declares the callback that delivers hot news results, and whether the cache was valid, to the
 * view.
 */
package com.belvalin.mvp.ui.hot.view;

import com.belvalin.beans.NewsItem;
import com.simple.mvp.MvpView;

import java.util.List;

public interface HotNewsView extends MvpView {

    void showNews(List<NewsItem> newsItems, boolean cacheValid);

}
