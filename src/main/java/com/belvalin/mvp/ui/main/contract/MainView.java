/*
 * Main screen view contract: base main and update views plus finishing state, feedback, decor view
 * and top bar.
 */
package com.belvalin.mvp.ui.main.contract;

import android.view.ViewGroup;

import com.belvalin.update.UpdateView;

public interface MainView extends BaseMainView, UpdateView {
    boolean isScreenFinishing();

    void openFeedback();

    ViewGroup getWindowDecorView();

    ViewGroup getTopBarLayout();
}
