// Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor, which no registry serves: keeps a
// cache folder under maxBytes by deleting the files used longest ago.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class LeastRecentlyUsedCacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * Recency here is the file's modification time; ExoPlayer's evictor tracks each span's last
     * access.
     */
    void evict(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
