/*
 * Both methods end in one ACTION_VIEW intent; the system's intent resolution decides which app
 * shows the url.
 */
package com.belvalin.utils.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreLauncher {

    /**
     * Opens the store url, in the store app when one handles it, or else in a browser.
     */
    public static void openStore(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when the context is not an activity, such as the application context, because
        // such a context cannot start an activity outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the url nothing opens, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Opens the store page of the app with the given package name.
     */
    public static void openStorePage(Context context, String packageName) {
        // The package name goes into the query unencoded.
        openStore(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }
}
