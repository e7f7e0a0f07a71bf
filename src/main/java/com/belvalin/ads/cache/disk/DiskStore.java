/*
 * Stores each value as one file in a directory, with its key as the file name. put streams the
 * value into a ".tmp" file, renames it into place, then reopens it through get. get opens the file
 * as a CacheSnapshot, which the caller must close.
 */
package com.belvalin.ads.cache.disk;

import com.belvalin.utils.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in one directory, one per key, the key being the file name. Each entry holds one value, at
 * index 0.
 */
public final class DiskStore {
    private final File directory;

    private DiskStore(File directory) {
        this.directory = directory;
    }

    public static DiskStore open(File directory) {
        // Creates missing directories; the store itself keeps only the path.
        directory.mkdirs();
        return new DiskStore(directory);
    }

    /**
     * A snapshot of the entry with its file opened, or null when there is none.
     */
    public CacheSnapshot get(String key) throws IOException {
        File file = new File(directory, key);
        // isFile skips a directory of that name; each call opens a new stream.
        return file.isFile() ? new CacheSnapshot(new FileInputStream(file)) : null;
    }

    /**
     * Writes all of in (left open) as the entry's value and returns its snapshot. The entry appears
     * only once the whole value is written.
     */
    public CacheSnapshot put(String key, InputStream in) throws IOException {
        // The temporary file sits in the same directory, so the rename stays within one file
        // system.
        File temp = new File(directory, key + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A failed read or write closes and deletes the partial file, then rethrows, leaving
            // any older entry as it was.
            StreamUtils.closeQuietly(out);
            temp.delete();
            throw e;
        }
        // Closed before the rename, so all bytes are written when the entry becomes visible.
        out.close();
        if (!temp.renameTo(new File(directory, key))) {
            temp.delete();
            throw new IOException("cannot store " + key);
        }
        // A fresh read of the stored file, not the input stream.
        return get(key);
    }

    public void remove(String key) {
        // Removing a missing key does nothing.
        new File(directory, key).delete();
    }

    /**
     * An entry's value, open for reading; closing the snapshot closes its stream.
     */
    public static final class CacheSnapshot implements Closeable {
        private final InputStream in;

        CacheSnapshot(InputStream in) {
            this.in = in;
        }

        /**
         * index is not read; every index gives the same stream.
         */
        public InputStream getInputStream(int index) {
            return in;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }
}
