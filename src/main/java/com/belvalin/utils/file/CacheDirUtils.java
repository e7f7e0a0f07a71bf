/*
 * File helpers for the download cache: locating the download folder, deleting a tree and copying
 * streams to files. copyFile and saveToFile both open their streams, delegate the byte loop to
 * copy, and close both streams in finally via StreamUtils, turning an IOException into false or
 * null. Only saveToFile passes a listener, so only it reports progress.
 */
package com.belvalin.utils.file;

import android.content.Context;

import com.belvalin.utils.StreamUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.videolibrary.download.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheDirUtils {

    /**
     * The "download" folder in the app's cache dir (external when it can be used, like the image
     * cache). It may not exist yet.
     */
    public static File getDownloadDir(Context context) {
        return new File(StorageUtils.getCacheDirectory(context), "download");
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDir(File dir) {
        // listFiles returns null for a missing folder or an I/O failure, in which case the loop is
        // skipped and only dir itself is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recursion empties subfolders first, because File.delete cannot remove a
                    // non-empty folder.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * True when the whole source was copied to the destination.
     */
    public static boolean copyFile(File source, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            // A null listener means no progress callbacks for a plain copy.
            copy(in, out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Writes the stream to the file at the path, telling the listener, if any, how many bytes are
     * written so far. Returns the file, or null when writing fails (the partial file is then
     * deleted). The stream is closed.
     */
    public static File saveToFile(InputStream in, String path, DownloadTask.DownloadListener listener) {
        File file = new File(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(in, out, listener);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial file keeps a truncated download from looking complete.
            file.delete();
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    private static void copy(InputStream in, OutputStream out, DownloadTask.DownloadListener listener) throws IOException {
        // Reads in 8 KB chunks, and the total is cumulative, e.g. a 20000-byte stream reports
        // 8192, 16384, then 20000.
        byte[] buffer = new byte[8192];
        // A long, so totals past 2 GB do not overflow.
        long total = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
            if (listener != null) {
                listener.onProgress(total);
            }
        }
    }
}
