/*
 * init stores the application context once, and both show overloads end in the string one.
 */
package com.belvalin.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. After init they are made with the application context, so a toast may outlive the
 * activity that asked for it.
 */
public class ToastUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(Context context, int resId) {
        // The resource is resolved with the caller's context, so that context's resources and
        // locale give the text even after init.
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        // Without init the caller's context makes the toast.
        Toast.makeText(appContext != null ? appContext : context, text, Toast.LENGTH_SHORT).show();
    }
}
