// Stand-in for ExoPlayer 2's Cache, which no registry serves: a store of the first bytes of
// resources, by key.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
    /**
     * True when the bytes from position to position + length of the key are stored.
     */
    boolean isCached(String key, long position, long length);

    /**
     * Stores data as the key's bytes from position 0, in place of what was stored for it.
     */
    void write(String key, byte[] data);

    void removeResource(String key);
}
