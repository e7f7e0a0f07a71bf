package com.belvalin.mvp.ui.comments.view;

import com.simple.mvp.MvpView;

/**
 * The view of a screen that lists the comments of a news item. No presenter calls it yet.
 */
public interface CommentListView extends MvpView {
}
