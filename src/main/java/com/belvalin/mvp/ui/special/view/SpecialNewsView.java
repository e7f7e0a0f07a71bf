package com.belvalin.mvp.ui.special.view;

import com.belvalin.beans.NewsItem;

import java.util.List;

/**
 * A topic's news list, filled by SpecialNewsPresenter.
 */
public interface SpecialNewsView {

    /**
     * The topic's news, merged with the stored ones of the same id.
     */
    void onNewsLoaded(List<NewsItem> items);
}
