/*
 * Opens named SharedPreferences in private mode for the app's stores.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    /**
     * The private preferences file of the given name.
     */
    public static SharedPreferences getPreferences(Context context, String name) {
        // The same name returns the same shared instance, so all stores using one name share
        // cached values.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
