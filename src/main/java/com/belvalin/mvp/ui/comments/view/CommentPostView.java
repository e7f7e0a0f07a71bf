package com.belvalin.mvp.ui.comments.view;

import com.simple.mvp.MvpView;

/**
 * The view of a screen that posts comments on a news item. No presenter calls it yet.
 */
public interface CommentPostView extends MvpView {
}
