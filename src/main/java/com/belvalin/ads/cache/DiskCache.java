/*
 * Wraps a DiskStore that init opens once, and keys each entry by the MD5 of its URL, so any URL
 * becomes a fixed-length file name. get and remove do nothing before init, while put needs init to
 * have run. Threads waiting on the shared lock are woken when init finishes.
 */
package com.belvalin.ads.cache;

import android.content.Context;

import com.belvalin.ads.cache.disk.DiskStore;
import com.belvalin.utils.hash.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The ad images on disk, by URL, in the app's cache folder "ad_images". It is ready once init has
 * run; init wakes the threads waiting on the lock given here.
 */
public final class DiskCache {
    private final Object lock;
    /**
     * Volatile so that threads reading it without the lock see the store once init has set it.
     */
    private volatile DiskStore store;

    public DiskCache(Object lock) {
        this.lock = lock;
    }

    public void init(Context context) {
        synchronized (lock) {
            if (store == null) {
                store = DiskStore.open(new File(context.getCacheDir(), "ad_images"));
            }
            // Notifies even when the store was open already, so a waiter on a repeated init is
            // still woken.
            lock.notifyAll();
        }
    }

    public boolean isReady() {
        return store != null;
    }

    /**
     * Null when the url is not cached or the cache is not ready.
     */
    public DiskStore.CacheSnapshot get(String url) throws IOException {
        return store != null ? store.get(Md5Utils.md5(url)) : null;
    }

    public DiskStore.CacheSnapshot put(String url, InputStream in) throws IOException {
        // Call only after init; before it the store is null and this throws.
        return store.put(Md5Utils.md5(url), in);
    }

    public void remove(String url) {
        if (store != null) {
            store.remove(Md5Utils.md5(url));
        }
    }
}
