/*
 * Static wrapper over one PushedNewsCache: isPushed counts matching rows, and markPushed saves and
 * then trims.
 */
package com.belvalin.mvp.ui.push;

import com.belvalin.cache.db.PushedNewsCache;

/**
 * The push ids already shown (cache.db.PushedNewsCache, trimmed to the newest 100), so that one
 * news item is pushed once.
 */
public class PushRecords {

    private static final PushedNewsCache cache = new PushedNewsCache();

    /**
     * Reads the table on the calling thread.
     */
    public static boolean isPushed(String pushId) {
        return cache.count("pushed_id=?", new String[]{pushId}) > 0;
    }

    public static void markPushed(String pushId) {
        cache.saveId(pushId);
        // Trimming on every save keeps the table bounded.
        cache.trimPushedIds(null);
    }
}
