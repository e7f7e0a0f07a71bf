package com.belvalin.mvp.ui.category.view;

import com.simple.mvp.MvpView;

/**
 * The interest picker, as CategoryPresenter sees it.
 */
public interface CategoryView extends MvpView {

    /**
     * The choice is being sent.
     */
    void showProgress();

    /**
     * Whether the server took the choice.
     */
    void onSubmitResult(boolean success);
}
