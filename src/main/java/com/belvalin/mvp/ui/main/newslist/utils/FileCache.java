/*
 * Persists a single text blob under the image loader's cache directory and reads it back. The path
 * is the cache directory's string form followed directly by fileName. writeFile replaces the
 * file's whole content, and readFile returns it. Both methods swallow I/O errors, so callers only
 * ever see an empty string or a write that silently did nothing.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.utils.StreamUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class FileCache {

    String fileName;

    public FileCache(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Lines are appended without their separators, so "a\nb" comes back as "ab". A missing or
     * unreadable file yields the empty string.
     */
    public String readFile() {
        BufferedReader reader = null;
        try {
            File newsFile = new File(StorageUtils.getCacheDirectory(BelvaLinApp.getInstance()) + fileName);
            reader = new BufferedReader(new FileReader(newsFile));
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(reader);
        }
        return "";
    }

    public void writeFile(String contents) {
        File newsFile = new File(StorageUtils.getCacheDirectory(BelvaLinApp.getInstance())
                + fileName);
        try {
            if (!newsFile.exists()) {
                newsFile.createNewFile();
            }
            // PrintWriter opens the file truncated, so earlier content is replaced rather than
            // appended to.
            PrintWriter printWriter = new PrintWriter(newsFile);
            printWriter.print(contents);
            printWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
