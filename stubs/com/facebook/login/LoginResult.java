// Stand-in for LoginResult of the Facebook SDK, which no registry serves: a finished Facebook
// sign-in, with the access token of the local user (see LoginManager).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
