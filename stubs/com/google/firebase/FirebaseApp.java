// Stand-in for Firebase core, which no registry serves here: it holds the default app and its
// context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Creates the default app on the first call; later calls return the same one.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Always creates the app; Firebase's initializeApp(Context) returns null when no Firebase
        // options are found.
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    /**
     * As in Firebase, throws IllegalStateException until initializeApp has run.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
