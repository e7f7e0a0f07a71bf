// Stand-in for ExoPlayer 2's CacheUtil, which no registry serves: reads the spec's bytes from the
// upstream source into the cache, and removes a key's bytes.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class CacheUtil {

    public static class CachingCounters {
        public volatile long alreadyCachedBytes;
        public volatile long newlyCachedBytes;
    }

    public static String getKey(DataSpec dataSpec) {
        return dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
    }

    /**
     * Reads from position 0 to the spec's end (or the source's end) and stores it, unless that
     * part is stored already.
     */
    public static void cache(DataSpec dataSpec, Cache cache, DataSource upstream, CachingCounters counters)
            throws IOException, InterruptedException {
        String key = getKey(dataSpec);
        // ExoPlayer's CacheUtil caches from the spec's position, and to the input's end when the
        // length is -1 (unset). This one reads from 0 and stops at position + length, so a length
        // of -1 makes end position - 1.
        long end = dataSpec.position + dataSpec.length;
        if (cache.isCached(key, 0, end)) {
            counters.alreadyCachedBytes = end;
            return;
        }
        DataSpec whole = new DataSpec(dataSpec.uri, 0, end, dataSpec.key);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            upstream.open(whole);
            byte[] buffer = new byte[8192];
            int read;
            while (bytes.size() < end
                    && (read = upstream.read(buffer, 0, (int) Math.min(buffer.length, end - bytes.size()))) != -1) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                bytes.write(buffer, 0, read);
            }
        } finally {
            upstream.close();
        }
        cache.write(key, bytes.toByteArray());
        counters.newlyCachedBytes = bytes.size();
    }

    public static void remove(Cache cache, String key) {
        cache.removeResource(key);
    }
}
