/*
 * Creates the gif folder under the app's files dir when it is missing, then hands the copying
 * itself to CacheDirUtils.
 */
package com.belvalin.utils.gif;

import com.belvalin.AppContext;
import com.belvalin.utils.file.CacheDirUtils;

import java.io.File;

/**
 * Keeps a copy of each downloaded GIF in the "gif" folder of the app's files dir, under the
 * downloaded file's name.
 */
public class GifFileSaver {

    public void save(File file) {
        File dir = new File(AppContext.getContext().getFilesDir(), "gif");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The copy keeps the source's file name, so two downloads with the same name aim at the
        // same destination path.
        CacheDirUtils.copyFile(file, new File(dir, file.getName()));
    }
}
