/*
 * Callback contract for a login flow: a user on success, or a cancel notice.
 */
package com.belvalin.mvp.view;

import com.belvalin.facebook.User;

/**
 * A screen told how a sign-in ended.
 */
public interface LoginView {
    void onLogin(User user);

    void onLoginCancel();
}
