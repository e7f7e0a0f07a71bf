// Stand-in for FacebookCallback of the Facebook SDK, which no registry serves: how a Facebook
// request ended (see login.LoginManager).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
