// Stand-in for ExoPlayer 2's DataSpec, which no registry serves: the part of a resource to read.
// A null key makes the cache key the uri's text.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;
    public final String key;

    public DataSpec(Uri uri, long position, long length, String key) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
    }
}
