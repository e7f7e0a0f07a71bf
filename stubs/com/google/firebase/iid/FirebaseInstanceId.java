// Stand-in for Firebase Instance ID, which no registry serves here: the token is a random UUID
// made on first use and kept in the app's preferences, so it stays the same for this install.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /**
     * Never throws; Firebase's getInstance() throws IllegalStateException until the default
     * FirebaseApp exists.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * As in Firebase, null means no token is available yet: here, until FirebaseApp is
     * initialized.
     */
    public synchronized String getToken() {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
