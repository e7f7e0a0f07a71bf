// Stand-in for AccessToken of the Facebook SDK, which no registry serves: the token and user id of a
// finished sign-in (see login.LoginManager), made on this device.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    /**
     * Only the token and user id are kept, while the SDK's token also carries the app id,
     * permissions and expiry.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
