package com.belvalin.mvp.ui.main.newslist.view;

import com.belvalin.beans.NewsItem;

/**
 * Shows the like state that LikePresenter reports.
 */
public interface LikeView {

    /**
     * item is null when only the stored state was looked up; clickable says whether the like
     * button may take the next tap.
     */
    void onChangeLikeIcon(NewsItem item, boolean isLiked, boolean clickable);
}
