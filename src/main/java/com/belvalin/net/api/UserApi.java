/*
 * Posts the registration, the Facebook login and the user's language. Both register and login go
 * through the private register. It reads the answer's "user" object and "token", stores them in
 * SessionManager under a user type, and then calls back with the user. The session changes only
 * when the answer holds a user object.
 */
package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.facebook.User;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;
import com.belvalin.session.SessionManager;
import com.facebook.AccessToken;

import org.json.JSONObject;

/**
 * Registers this install (known to the server by its device id) as a user, and keeps the user and
 * the session token of the answer in SessionManager.
 */
public class UserApi {

    /**
     * pcode is the promotion code of the user who invited this one, "" if none. The callback gets
     * the user; null on an error.
     */
    public void register(String pcode, final ResultCallback<User> callback) {
        register(ApiProvider.url("users"), ApiProvider.json("pcode", pcode), "anonymous", callback);
    }

    /**
     * userType is stored with the session: "anonymous" for register and "facebook" for login.
     * Otherwise both requests are handled the same way.
     */
    private void register(String url, JSONObject body, final String userType, final ResultCallback<User> callback) {
        RequestManager.send(Request.Method.POST, url, body,
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        User user = null;
                        // An error (null result) and an answer without "user" both give a null
                        // user and leave the session as it was.
                        JSONObject object = result != null ? result.optJSONObject("user") : null;
                        if (object != null) {
                            user = new User();
                            user.id = object.optString("id");
                            user.name = object.optString("name");
                            JSONObject avatar = object.optJSONObject("avatar");
                            // A user without an avatar object gets "" here rather than null.
                            user.avatarUrl = avatar != null ? avatar.optString("origin") : "";
                            // The session is set before the callback runs, so the callback already
                            // sees the new session. A missing token is stored as "".
                            SessionManager.getInstance().setSession(user, result.optString("token"), userType);
                        }
                        callback.onComplete(context, user);
                    }
                });
    }

    /**
     * Signs in with a Facebook access token: the server links the account to this install's user and
     * answers it with a new session token, kept with user type "facebook". The callback gets the
     * user; null on an error.
     */
    public void login(AccessToken accessToken, final ResultCallback<User> callback) {
        register(ApiProvider.url("users/login"), ApiProvider.json("platform", "facebook", "uid", accessToken.getUserId(), "access_token", accessToken.getToken()), "facebook", callback);
    }

    /**
     * Tells the server the language of the logged-in user.
     */
    public void updateLanguage(String languageId, BooleanCallback callback) {
        RequestManager.send(Request.Method.POST, ApiProvider.url("users/mine/language"), ApiProvider.json("lang", languageId), callback);
    }
}
