/*
 * A singleton holding a string-keyed map of objects; clear empties it while holding the instance's
 * lock.
 */
package com.belvalin.logic.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide in-memory cache of the app's logic layer. clear() drops everything it holds,
 * e.g. while the app has been in the foreground for a while, to give the memory back.
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    /**
     * The map is guarded by the instance's monitor, the same lock that the synchronized clear
     * takes.
     */
    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static CacheManager getInstance() {
        return instance;
    }

    public synchronized void clear() {
        cache.clear();
    }
}
