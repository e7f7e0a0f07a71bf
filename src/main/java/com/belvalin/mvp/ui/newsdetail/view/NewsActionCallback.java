package com.belvalin.mvp.ui.newsdetail.view;

import com.belvalin.mvp.ui.main.newslist.view.FavoriteView;
import com.belvalin.mvp.ui.main.newslist.view.LikeView;
import com.simple.mvp.MvpView;

/**
 * The view of NewsActionPresenter: its like and favorite presenters report to it, and its report
 * and share presenters take it as their plain view.
 */
public interface NewsActionCallback extends MvpView, LikeView, FavoriteView {
}
