// Stand-in for the video cache of com.videolibrary, the video library that no registry serves: the
// videos that VideoDownloadTask has saved into the app's cache, one file per video URL.
package com.videolibrary.cache;

import android.content.Context;

import java.io.File;

public class VideoCacheManager {

    private static VideoCacheManager instance;

    private final File dir;

    private VideoCacheManager(Context context) {
        dir = new File(context.getCacheDir(), "video");
    }

    public static synchronized VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The file the video of url is saved to; it exists only once the video was downloaded.
     */
    public File getCachedFile(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
    }
}
