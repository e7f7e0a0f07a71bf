// Stand-in for Firebase Analytics, which no registry serves here: it keeps the user id and user
// properties and writes each event to the log instead of sending it anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private String userId;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + " " + params + ", user " + userId + " " + userProperties);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        // A null value is stored; Firebase removes the property instead.
        userProperties.put(name, value);
    }
}
