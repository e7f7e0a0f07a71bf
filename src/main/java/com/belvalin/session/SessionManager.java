/*
 * Reads and writes the "session" preferences: setSession writes the user, token and type in one
 * edit, and the getters rebuild fresh objects from those keys on every call.
 */
package com.belvalin.session;

import android.content.SharedPreferences;

import com.belvalin.AppContext;
import com.belvalin.facebook.User;
import com.belvalin.utils.PrefUtils;

/**
 * The user the server knows this install as, and the session token it gave; kept across starts.
 * A user who signed in with a social account is logged in; one only registered by the app is
 * anonymous.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static class Session {
        public String token = "";
    }

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs() {
        return PrefUtils.getPreferences(AppContext.getContext(), "session");
    }

    /**
     * Never returns null: a user that was never saved comes back with id, name and avatar all "".
     */
    public User getCurrentUser() {
        SharedPreferences prefs = getPrefs();
        User user = new User();
        user.id = prefs.getString("user_id", "");
        user.name = prefs.getString("user_name", "");
        user.avatarUrl = prefs.getString("user_avatar", "");
        return user;
    }

    public Session getSession() {
        Session session = new Session();
        // An empty token means no session has been saved.
        session.token = getPrefs().getString("token", "");
        return session;
    }

    /**
     * Keeps the user and the session token that registration or a sign-in answered, and the user type.
     */
    public void setSession(User user, String token, String userType) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the getters see the new values right away.
        getPrefs().edit()
                .putString("user_id", user.id)
                .putString("user_name", user.name)
                .putString("user_avatar", user.avatarUrl)
                .putString("token", token)
                .putString("user_type", userType)
                .apply();
    }

    /**
     * "anonymous" until the user signs in with a social account.
     */
    public String getUserType() {
        return getPrefs().getString("user_type", "anonymous");
    }

    public boolean isLoggedIn() {
        // Any saved type other than exactly "anonymous" counts as logged in; before any
        // setSession, the default keeps this false.
        return !"anonymous".equals(getUserType());
    }
}
