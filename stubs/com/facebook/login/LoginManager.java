// Stand-in for LoginManager of the Facebook SDK, which no registry serves: Facebook sign-in is not
// available in this build, so each sign-in ends at once as cancelled, told to the callback last
// registered. Sign-out has no Facebook session to end.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void logOut() {
    }
}
