/*
 * A single static init whose only step is passing the given context to ToastUtils.init.
 */
package com.belvalin.global;

import android.content.Context;

import com.belvalin.utils.toast.ToastUtils;

/**
 * Sets up the app-wide helpers that need the application context, so that they work the same from
 * any screen or service: toasts are made with the application context from the start.
 */
public class GlobalInitializer {

    public static void init(Context context) {
        ToastUtils.init(context);
    }
}
