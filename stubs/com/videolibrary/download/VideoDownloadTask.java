// Stand-in for the video library's video download task (com.videolibrary), which no registry
// serves: a DownloadTask that saves the video of its URL into the app's cache as a file, the
// task's result. abortDownload stops the copy at the next block.
package com.videolibrary.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoDownloadTask extends DownloadTask<Object> {

    private final File file;
    private volatile boolean aborted;

    public VideoDownloadTask(Context context, String url) {
        super(url);
        File dir = new File(context.getCacheDir(), "video");
        dir.mkdirs();
        file = new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
    }

    public void abortDownload() {
        aborted = true;
    }

    @Override
    protected Object saveStream(InputStream instream) {
        File part = new File(file.getPath() + ".part");
        OutputStream out = null;
        try {
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = instream.read(buffer)) != -1) {
                if (aborted || isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return part.renameTo(file) ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
