// Stand-in for ExoPlayer 2's DataSource, which no registry serves (the ExoPlayer 2 library is not
// served here): a source of bytes that CacheUtil reads from.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {
    /**
     * Opens the source at the spec's position; returns the length it will give, or -1 when unknown.
     */
    long open(DataSpec dataSpec) throws IOException;

    /**
     * Reads up to length bytes; -1 at the end.
     */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
