/*
 * Holds one shared LruCache of bitmaps keyed by string, with its limit in bytes taken from the
 * device's memory class.
 */
package com.belvalin.adapters.base.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The list adapters' in-memory cache of decoded images, up to 1/32 of the app's memory class. It
 * is made on init, once the main screen shows, and clear() empties it.
 */
public class ImageCacheManager {

    private static final ImageCacheManager instance = new ImageCacheManager();

    private LruCache<String, Bitmap> cache;

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Only the first init builds the cache; later calls keep its size.
        if (cache == null) {
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Memory class is in megabytes: with 64 the limit is 64 * 1024 * 1024 / 32 = 2,097,152
            // bytes.
            cache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 32) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counted in bytes, the same unit as the limit, so eviction follows memory use
                    // rather than entry count.
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }
    }

    public synchronized void clear() {
        // Does nothing before init.
        if (cache != null) {
            cache.evictAll();
        }
    }
}
