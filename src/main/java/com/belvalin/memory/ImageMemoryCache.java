/*
 * Three fields stay in step. An access-ordered LinkedHashMap holds the bitmaps, a second map holds
 * each key's last-use time, and size holds their total bytes. Every public method is synchronized
 * on the instance so these never drift apart. put evicts from the least recently used end until
 * the total fits maxSize, whatever the idle times. trim evicts from the same end but stops at the
 * first entry that was used too recently.
 */
package com.belvalin.memory;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The image loader's memory cache: it keeps bitmaps up to a total size in bytes and drops the least
 * recently used first. trim() also frees bitmaps that have not been used for a while, while the
 * cache is fuller than the given share of its size.
 */
public class ImageMemoryCache implements MemoryCache {

    /**
     * The true third argument orders entries by access, so get and put move a key to the end and
     * iteration starts at the least recently used entry.
     */
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    private final Map<String, Long> lastUsed = new HashMap<String, Long>();
    private final int maxSize;
    private final int maxIdleMillis;
    private int size;

    /**
     * @param maxSize       the most bytes the cached bitmaps may take
     * @param maxIdleMillis how long a bitmap must have gone unused before trim() may drop it
     */
    public ImageMemoryCache(int maxSize, int maxIdleMillis) {
        this.maxSize = maxSize;
        this.maxIdleMillis = maxIdleMillis;
    }

    @Override
    public synchronized boolean put(String key, Bitmap value) {
        if (key == null || value == null) {
            return false;
        }
        // The new bitmap's bytes are added before the swap and the replaced bitmap's bytes are
        // taken off after it. A replaced key therefore counts only its new bitmap.
        size += sizeOf(value);
        Bitmap previous = map.put(key, value);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        lastUsed.put(key, System.currentTimeMillis());
        // An idle minimum of 0 means no entry counts as too recent, so eviction goes on until the
        // total fits. If the new bitmap alone is larger than maxSize, it is dropped as well.
        trimToSize(maxSize, 0);
        return true;
    }

    @Override
    public synchronized Bitmap get(String key) {
        // A get on an access-ordered map also moves the key to the most recent end.
        Bitmap bitmap = map.get(key);
        if (bitmap != null) {
            lastUsed.put(key, System.currentTimeMillis());
        }
        return bitmap;
    }

    @Override
    public synchronized Bitmap remove(String key) {
        Bitmap previous = map.remove(key);
        lastUsed.remove(key);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        return previous;
    }

    @Override
    public synchronized Collection<String> keys() {
        // Returns a copy of the keys, so the caller can iterate over them while the cache keeps
        // changing.
        return new ArrayList<String>(map.keySet());
    }

    @Override
    public synchronized void clear() {
        map.clear();
        lastUsed.clear();
        size = 0;
    }

    /**
     * While the cache holds more than ratio of its size, drops the least recently used bitmaps that
     * have been unused for longer than the idle time. E.g. trim(0.7f) on a 16 MB cache holding
     * 14 MB frees idle bitmaps until 11.2 MB or less remain.
     */
    public synchronized void trim(float ratio) {
        // The int cast truncates, e.g. a cache of 1000 bytes with ratio 0.75f targets 750 bytes.
        trimToSize((int) (maxSize * ratio), maxIdleMillis);
    }

    private void trimToSize(int targetSize, int minIdleMillis) {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
        while (size > targetSize && it.hasNext()) {
            Map.Entry<String, Bitmap> entry = it.next();
            Long used = lastUsed.get(entry.getKey());
            // An entry with no recorded time counts as idle and is dropped.
            if (used != null && now - used < minIdleMillis) {
                // Entries come least recently used first, so all later ones are newer still.
                break;
            }
            size -= sizeOf(entry.getValue());
            lastUsed.remove(entry.getKey());
            // Removing through the iterator keeps the walk over the map valid while entries are
            // deleted.
            it.remove();
        }
    }

    private static int sizeOf(Bitmap bitmap) {
        // Bytes per row times the number of rows, e.g. a 100×50 bitmap with 400-byte rows counts
        // as 20,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * A byte count for the log, e.g. 16777216 gives "16.0 MB".
     */
    public static String formatSize(int bytes) {
        // The thresholds use 1024-based units, so 1536 gives "1.5 KB" and 1023 gives "1023 B".
        if (bytes >= 1024 * 1024) {
            return String.format("%.1f MB", bytes / (1024f * 1024f));
        }
        if (bytes >= 1024) {
            return String.format("%.1f KB", bytes / 1024f);
        }
        return bytes + " B";
    }
}
