// Stand-in for ExoPlayer 2's SimpleCache, which no registry serves: each key's bytes are one file
// in the folder, named by the key's hash; a use marks the file as recently used.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SimpleCache implements Cache {
    private final File dir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File dir, LeastRecentlyUsedCacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    private File fileOf(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "-" + key.length() + ".v");
    }

    @Override
    public synchronized boolean isCached(String key, long position, long length) {
        File file = fileOf(key);
        boolean cached = file.length() >= position + length;
        if (cached) {
            file.setLastModified(System.currentTimeMillis());
        }
        return cached;
    }

    @Override
    public synchronized void write(String key, byte[] data) {
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(fileOf(key));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        evictor.evict(dir);
    }

    @Override
    public synchronized void removeResource(String key) {
        fileOf(key).delete();
    }
}
