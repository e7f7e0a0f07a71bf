/*
 * Closes a Closeable without propagating IOException, for use in finally blocks.
 */
package com.belvalin.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    /**
     * Closes the stream, if any, and ignores a failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        // Returns at once for null, so callers can pass streams that never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
