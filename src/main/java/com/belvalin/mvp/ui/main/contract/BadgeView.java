/*
 * View contract for a presenter to show or hide the home badge.
 */
package com.belvalin.mvp.ui.main.contract;

import com.simple.mvp.MvpView;

public interface BadgeView extends MvpView {
    void showHomeBadge();
    void hideHomeBadge();
}
