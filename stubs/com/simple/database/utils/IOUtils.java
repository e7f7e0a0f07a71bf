// Stand-in for IOUtils of com.simple.database, an outside SQLite helper library that no registry
// serves.
package com.simple.database.utils;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes the stream if there is one; a failure to close is only printed.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
