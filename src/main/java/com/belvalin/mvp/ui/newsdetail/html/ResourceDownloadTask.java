/*
 * Downloads a remote script or stylesheet into an html folder under the app cache, inside a
 * javascripts or stylesheets subfolder. The file name is generated from the URL, with the matching
 * extension added. getFile returns the same path before any download, so callers can check whether
 * a cached copy exists.
 */
package com.belvalin.mvp.ui.newsdetail.html;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.utils.file.CacheDirUtils;

import java.io.File;
import java.io.InputStream;

public class ResourceDownloadTask extends com.videolibrary.download.DownloadTask<File> {


    private String fileName = "";
    private String baseDirectory = BelvaLinApp.getInstance().getCacheDir() + "/html";

    // type 1: JavaScript file, type 2: stylesheet
    public ResourceDownloadTask(String url, int type) {
        super(url);

        // Any type other than 1 or 2 keeps the empty file name and the plain html folder.
        if (type == 1) {
            this.fileName = com.simple.imagebrowser.utils.FileNameGenerator.generate(url) + ".js";
            baseDirectory += "/javascripts";
        } else if (type == 2) {
            this.fileName = com.simple.imagebrowser.utils.FileNameGenerator.generate(url) + ".css";
            baseDirectory += "/stylesheets";
        }
    }

    public File getFile() {
        return new File(baseDirectory, fileName);
    }

    @Override
    protected File saveStream(InputStream instream) {
        // The folder is created only when it is missing, right before saving, and the result of
        // mkdirs is not checked.
        File directory = new File(baseDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Writes the stream to the same path that getFile reports, passing the inherited listener
        // to the save.
        return CacheDirUtils.saveToFile(instream, directory + "/" + fileName, listener);
    }

    @Override
    protected File doInBackground(Void... params) {
        return super.doInBackground(params);
    }

    public File getDirectory() {
        return new File(baseDirectory);
    }
}
