/*
 * Builds the User-Agent string for ExoPlayer from the app name, its version name and the Android
 * release.
 */
package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import android.os.Build;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

/**
 * What the app tells the ExoPlayer data sources about itself.
 */
public class ExoPlayerHelper {

    /**
     * In the form ExoPlayer's Util.getUserAgent builds, e.g. "BelvaLin/1.0 (Linux;Android 9)".
     */
    public static String getUserAgent() {
        BelvaLinApp app = BelvaLinApp.getInstance();
        // Built anew on each call; nothing is cached.
        return app.getString(R.string.app_name) + "/" + DeviceUtils.getVersionName(app)
                + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
