/*
 * Links a screen to the Facebook SDK and to the app's user API. loginToFacebook registers
 * loginCallback on the shared LoginManager and starts the SDK's screen on the given activity. Its
 * result arrives only when the activity passes onActivityResult on to the CallbackManager. The
 * Facebook token is then exchanged for the app's User, and the view hears onLogin or
 * onLoginCancel, each only while attached. Sharing goes to a SharePresenter that is attached and
 * detached with this one.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ResultCallback;
import com.belvalin.facebook.User;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.action.SharePresenter;
import com.belvalin.mvp.view.LoginView;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook sign-in for a screen, which is told how it ended (a finished one is then a sign-in with
 * the server), and the WhatsApp share of the news
 * lists. The activity is the one the Facebook sign-in screen returns its result to.
 */
public class SocialPresenter extends BasePresenter<LoginView> {

    private final Activity activity;
    /**
     * Carries the activity result to loginCallback; there is one per presenter.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final SharePresenter sharePresenter = new SharePresenter();

    private final FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            // The Facebook access token goes to the server, which answers with the app's User.
            ApiProvider.getUserApi().login(result.getAccessToken(), new ResultCallback<User>() {
                @Override
                public void onComplete(RequestContext context, User user) {
                    // A null user means the server sign-in failed, so onLogin is never called with
                    // null.
                    if (user == null) {
                        onCancel();
                    } else if (isAttached()) {
                        getView().onLogin(user);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            if (isAttached()) {
                getView().onLoginCancel();
            }
        }

        /**
         * A failed sign-in ends for the screen as a cancelled one.
         */
        @Override
        public void onError(FacebookException error) {
            onCancel();
        }
    };

    public SocialPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attach(Context context, LoginView view) {
        super.attach(context, view);
        // The share helper needs only the context, so it gets no view.
        sharePresenter.attach(context, null);
    }

    @Override
    public void detach() {
        sharePresenter.detach();
        super.detach();
    }

    /**
     * The callback is registered here, so the presenter that starts a sign-in is the one told its
     * end.
     */
    public void loginToFacebook() {
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        // Only the public_profile read permission is asked for.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's onActivityResult; without it, loginCallback never
        // runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareToWhatsApp(NewsItem newsItem) {
        sharePresenter.shareToWhatsApp(newsItem);
    }
}
