/*
 * Downloads the start of a news video into a shared ExoPlayer disk cache before playback. preload
 * checks the app setting and, through PreloadController, the network and the daily Jio 4G quota,
 * skips data already cached, marks the URL active and downloads on VideoUrlResolver's executor; a
 * failure unmarks it, and an HTTP 403 also asks VideoUrlResolver to load the item again.
 */
package com.belvalin.adapters.vh.recycler.news.video.preload;

import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.belvalin.adapters.vh.recycler.news.video.exoplayer.ExoPlayerHelper;
import com.belvalin.adapters.vh.recycler.news.video.resolver.VideoUrlResolver;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.utils.DeviceUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.LinkedList;

public final class VideoPreloader {
    private static VideoPreloader instance;

    /**
     * 预加载缓存
     */
    public static final Cache videoCache;
    private final PreloadController controller;

    /**
     * 缓存大小默认50M, 界限50M ~ 250M
     */
    public static long cacheSize = 50 * 1024 * 1024;

    static {
        try {
            // 缓存大小是缓存目录所在存储总空间的8分之1.
            String pathCache = StorageUtils.getCacheDirectory(BelvaLinApp.getInstance()).getPath();
            StatFs statFs = new StatFs(pathCache);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long totalSize = blockSize * blockCount;

            // One eighth of total storage, clamped to 50 to 250 MB: 1 GB gives 128 MB, 32 GB gives
            // 4 GB capped to 250 MB, 256 MB gives 32 MB raised to 50 MB; any failure here falls
            // back to 50 MB.
            cacheSize = totalSize/8;
            cacheSize = Math.max(50 * 1024 * 1024, cacheSize);
            // 最大250M.
            cacheSize = Math.min(250 * 1024 * 1024, cacheSize);
        } catch (Exception e) {
            cacheSize = 50 * 1024 * 1024;
        }

        // Entries are evicted least recently used first once the cache under the "media" folder
        // exceeds cacheSize.
        videoCache = new SimpleCache(new File(StorageUtils.getCacheDirectory(BelvaLinApp.getInstance()), "media"), new LeastRecentlyUsedCacheEvictor(cacheSize));
    }

    private VideoPreloader() {
        // PreloadController restores the quota in its constructor, so the day's saved count
        // applies from the first preload.
        controller = new PreloadController(new DailyPreloadQuota(), new LinkedList<String>());
    }

    public static VideoPreloader getInstance() {
        if (instance == null) {
            // The second null check under the class lock keeps two racing threads from building
            // two instances.
            synchronized (VideoPreloader.class) {
                if (instance == null) {
                    instance = new VideoPreloader();
                }
            }
        }
        return instance;
    }

    private void handleError(NewsItem item, Exception e) {
        // Only a 403 reply triggers a fresh load of the item, with index 1 and no presenter, so
        // nothing is told the result; other errors only unmark the URL.
        if (e instanceof HttpDataSource.InvalidResponseCodeException
                && ((HttpDataSource.InvalidResponseCodeException)e).responseCode == 403) {
            VideoUrlResolver.load(item, 1, null);
        }
    }

    private static boolean isShortDuration(String duration) {
        // Compares as text, which fits zero-padded minutes and seconds: "00:09" is short, "00:10"
        // and "01:05" are not, and a null or empty duration never counts.
        return duration != null && duration.length() > 0 && duration.compareTo("00:10") < 0;
    }

    public void preload(final NewsItem item) {
        final String url = NewsItemParser.videoUrl(item);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (controller == null) {
            return;
        }

        if (!BelvaLinApp.getInstance().getDataManager().isPreloadEnabled()) {
            return;
        }

        final String networkOperator = DeviceUtils.getNetworkOperator(BelvaLinApp.getInstance());
        final String networkType = DeviceUtils.getNetworkType(BelvaLinApp.getInstance());

        if (!controller.canPreload(networkOperator, networkType, url)) {
            Log.e("", "### can not preload  : url  =  ");
            return;
        }
        // 10s以内的短视频或4G网络下预加载256K, 其他情况预加载384K.
        int preloadCacheSize = (isShortDuration(item.duration) || "4G".equalsIgnoreCase(networkType))
                ? 256 * 1024 : 384 * 1024;
        // Only the first preloadCacheSize bytes are checked: a video of "02:00" on Wi-Fi needs 384
        // K, that is 393216 bytes, already cached to be skipped.
        if (videoCache.isCached(url, 0, preloadCacheSize)) {
            Log.e("", "### preload video were cached ");
            return; // already cached.
        }
        final DataSpec dataSpec = new DataSpec(Uri.parse(url), 0, preloadCacheSize, null);
        final DataSource upstreamDataSource = new DefaultDataSource(BelvaLinApp.getInstance(),
                null, ExoPlayerHelper.getUserAgent(), true);

        // Marked before the task is queued so a second preload of the same URL is refused by
        // canPreload; on success the URL stays marked until clear().
        controller.markPreloading(networkOperator, networkType, url);
        VideoUrlResolver.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheUtil.cache(dataSpec, videoCache, upstreamDataSource,
                            new CacheUtil.CachingCounters());
                } catch (Exception e) {
                    controller.unmarkPreloading(networkOperator, networkType, url);
                    handleError(item, e);
                    e.printStackTrace();
                }
            }
        });
    }

    public void clear() {
        // Empties only the active list; cached data and the day's quota count stay.
        controller.clearActive();
    }
}
