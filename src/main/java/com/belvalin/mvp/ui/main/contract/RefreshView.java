package com.belvalin.mvp.ui.main.contract;

import com.simple.mvp.MvpView;

/**
 * View that a presenter can ask to scroll to the top.
 */
public interface RefreshView extends MvpView {
    void scrollToTop();
}
