/*
 * The answer is DeviceUtils.isWifi, read on each call, so it follows network changes.
 */
package com.belvalin.mvp.ui.newsdetail.utils;

import android.content.Context;

import com.belvalin.utils.DeviceUtils;

/**
 * Says whether media of a detail screen may start by itself: on Wi-Fi they may.
 */
public class AutoPlayChecker {

    private final Context context;

    public AutoPlayChecker(Context context) {
        // Keeps the application context, so no activity is held.
        this.context = context.getApplicationContext();
    }

    public boolean canAutoPlay() {
        return DeviceUtils.isWifi(context);
    }
}
