// Stand-in for the video library's download task (com.videolibrary), which no registry serves: an
// AsyncTask that fetches its URL over HTTP and hands the answer's stream to the subclass to save.
package com.videolibrary.download;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadTask<T> extends AsyncTask<Void, Long, T> {

    public interface DownloadListener {
        void onProgress(long bytes);
    }

    protected final String url;
    protected DownloadListener listener;

    public DownloadTask(String url) {
        this.url = url;
    }

    protected abstract T saveStream(java.io.InputStream instream);

    @Override
    protected T doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return saveStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
