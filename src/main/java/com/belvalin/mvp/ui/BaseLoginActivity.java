/*
 * Login-capable activity base that creates and attaches a social presenter in preInit, before the
 * platform onCreate, and forwards login actions and activity results to it. The presenter is
 * detached on destroy, after the base cleanup has run.
 */
package com.belvalin.mvp.ui;

import android.content.Intent;

import com.belvalin.facebook.User;
import com.belvalin.host.config.HostConfig;
import com.belvalin.mvp.ui.main.newslist.presenter.SocialPresenter;
import com.belvalin.mvp.view.LoginView;

public abstract class BaseLoginActivity extends BaseActionBarActivity implements LoginView {
    protected SocialPresenter socialPresenter;
    protected boolean loginCancelled = false;

    public SocialPresenter getSocialPresenter() {
        return socialPresenter;
    }

    @Override
    protected void preInit() {
        socialPresenter = new SocialPresenter(this);
        // Created in preInit rather than initPresenters, so it already exists when the base
        // onCreate and any later callback run.
        socialPresenter.attach(this, this);

        // 平台配置
        HostConfig.init(getApplicationContext());

    }

    public void loginToFacebook() {
        socialPresenter.loginToFacebook();
    }

    public void logout() {
        socialPresenter.logout();
    }

    @Override
    public void onLogin(User user) {

    }

    @Override
    public void onLoginCancel() {
        // Only ever set to true; nothing in this class resets it.
        loginCancelled = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (socialPresenter != null) {
            socialPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socialPresenter != null) {
            socialPresenter.detach();
        }
    }
}
