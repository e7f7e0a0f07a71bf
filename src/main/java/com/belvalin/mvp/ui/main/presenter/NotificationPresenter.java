/*
 * Asks the notification service for the unread count when a user is logged in and passes it to the
 * attached tab view, showing 0 when the count comes back null; when no user is logged in, no
 * request is made and the view is left unchanged.
 */
package com.belvalin.mvp.ui.main.presenter;

import com.belvalin.callback.SimpleCallback;
import com.belvalin.session.SessionManager;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.contract.MainTabCallbacks;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.NotificationService;

public class NotificationPresenter extends BasePresenter<MainTabCallbacks> {

    private NotificationService notificationService = new NotificationService();

    public void checkNotificationCount() {
        if (SessionManager.getInstance().isLoggedIn()) {
            notificationService.fetchUnreadCount(new SimpleCallback() {
                @Override
                public void onResult(RequestContext ctx, Integer count) {
                    if (getView() != null) {
                        if (count != null) {
                            getView().showNotificationCount(count);
                        } else {
                            getView().showNotificationCount(0);
                        }
                    }
                }
            });
        }
    }
}
