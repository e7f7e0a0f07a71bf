package com.belvalin.mvp.ui.main.contract;

import com.simple.mvp.MvpView;

/**
 * View whose loading and error states a presenter drives.
 */
public interface NavigationView extends MvpView {

    void showLoading();

    void hideLoading();

    void showError();
}
