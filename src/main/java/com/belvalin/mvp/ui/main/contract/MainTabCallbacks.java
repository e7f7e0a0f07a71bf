/*
 * A single callback through which a presenter pushes the unread count to the tab bar.
 */
package com.belvalin.mvp.ui.main.contract;

import com.simple.mvp.MvpView;

/**
 * View of the main screen's tab bar that shows the user's unread notification count.
 */
public interface MainTabCallbacks extends MvpView {
    void showNotificationCount(int count);
}
