/*
 * Loads ad images through a disk cache: each request runs on one background thread, reads the
 * url's cache entry or downloads it into the cache, decodes a bitmap sampled to the requested
 * size, and posts the result to AdSdk's main-thread handler. Loader and cache share one lock, and
 * reads block on it while the cache is not ready. With a single thread, queued loads, cache checks
 * and removals run one at a time in submission order.
 */
package com.belvalin.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.belvalin.ads.cache.DiskCache;
import com.belvalin.utils.StreamUtils;
import com.belvalin.ads.cache.disk.DiskStore;
import com.belvalin.ads.callback.CacheCheckCallback;
import com.belvalin.ads.callback.LoadCallback;
import com.belvalin.ads.image.BitmapDecoder;
import com.belvalin.ads.image.ImageViewLoadCallback;
import com.belvalin.ads.image.ViewSizes;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 广告图片缓存
 */
final public class AdImageLoader {
    private static AdImageLoader instance;
    private String tag = "ImageLoader";
    /**
     * Shared with DiskCache; openOrDownload waits on it for readiness and holds it through lookup
     * and download.
     */
    private final Object lock = new Object();
    private final DiskCache diskCache = new DiskCache(lock);
    private final Executor executor = Executors.newSingleThreadExecutor();

    private AdImageLoader() {
    }

    public static AdImageLoader getInstance() {
        if (instance == null) {
            synchronized (AdImageLoader.class) {
                if (instance == null) {
                    instance = new AdImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks run on the main thread; a null bitmap becomes onFailed, and a null callback is
     * ignored.
     */
    private void deliver(final Bitmap bitmap, final LoadCallback callback) {
        AdSdk.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onLoaded(bitmap);
                    } else {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Returns an open stream on cache entry 0, downloading on a miss, or null on any failure; the
     * caller must close it. Lookup and download both run under the lock, so a slow download blocks
     * other cached reads.
     */
    private FileInputStream openOrDownload(String url) {
        FileInputStream in = null;
        synchronized (lock) {
            while (!diskCache.isReady()) {
                try {
                    // An interrupt is swallowed and the loop waits again until the cache is ready.
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
            if (diskCache == null) {
                return null;
            }
            DiskStore.CacheSnapshot snapshot;
            try {
                snapshot = diskCache.get(url);
                if (snapshot == null) {
                    snapshot = downloadToDisk(url);
                }
                if (snapshot != null) {
                    in = (FileInputStream) snapshot.getInputStream(0);
                }
            } catch (Exception e) {
                Log.e(tag, "processDownload - " + e);
            }
        }
        return in;
    }

    /**
     * Width and height of 0 come from loadBitmap and reach BitmapDecoder unchanged; the stream is
     * closed in finally whether or not decoding worked.
     */
    private Bitmap decodeSampled(String url, int width, int height) {
        FileInputStream in = openOrDownload(url);
        Bitmap bitmap = null;
        if (in != null) {
            try {
                FileDescriptor fd = in.getFD();
                if (fd != null) {
                    bitmap = BitmapDecoder.decode(fd, width, height);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        return bitmap;
    }

    private DiskStore.CacheSnapshot downloadToDisk(String url) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // The response body streams straight into the cache entry; an HTTP error status makes
            // getInputStream throw IOException, which yields null.
            return diskCache.put(url, urlConnection.getInputStream());
        } catch (IOException e) {
            Log.e("", "Error in downloadToDisk - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    void init(Context context) {
        diskCache.init(context.getApplicationContext());
    }

    /**
     * Decoding runs on the single background thread, and the result always reaches the callback
     * through deliver.
     */
    public void loadSized(final String url, final int width, final int height, final LoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decodeSampled(url, width, height);
                deliver(bitmap, callback);
            }
        });
    }

    public void displayInto(final String url, final ImageView imageView) {
        int width = ViewSizes.getWidth(imageView);
        int height = ViewSizes.getHeight(imageView);
        loadSized(url, width, height, new ImageViewLoadCallback(imageView));
    }

    public void loadBitmap(String url, LoadCallback callback) {
        loadSized(url, 0, 0, callback);
    }

    /**
     * Unlike isCached, a miss here triggers a download, so onCached also reports a url fetched
     * just now.
     */
    public void checkCachedAsync(final String url, final CacheCheckCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream in = openOrDownload(url);
                final boolean cached = in != null;
                StreamUtils.closeQuietly(in);
                AdSdk.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (cached) {
                                callback.onCached(url);
                            } else {
                                callback.onMissing();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the calling thread without waiting for readiness or downloading; the snapshot is
     * closed before returning, and any exception counts as not cached.
     */
    public boolean isCached(String url) {
        DiskStore.CacheSnapshot snapshot = null;
        try {
            if (diskCache != null && !TextUtils.isEmpty(url)) {
                snapshot = diskCache.get(url);
            }
        } catch (Exception ignored) {
        } finally {
            StreamUtils.closeQuietly(snapshot);
        }
        return snapshot != null;
    }

    /**
     * Looks the entry up twice, first through isCached; the returned stream is open and owned by
     * the caller, or null when the url is not cached.
     */
    public InputStream getStream(String url) {
        InputStream in = null;
        boolean cached = isCached(url);
        if (cached) {
            try {
                DiskStore.CacheSnapshot snapshot = diskCache.get(url);
                if (snapshot != null) {
                    in = snapshot.getInputStream(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return in;
    }

    /**
     * Queued on the same executor, so the removal waits behind earlier loads.
     */
    public void remove(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                diskCache.remove(url);
            }
        });
    }

}
