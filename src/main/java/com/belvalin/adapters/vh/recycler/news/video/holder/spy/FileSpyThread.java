/*
 * Checks on its own thread whether a URL answers a HEAD request with status 200, then posts that
 * true or false result through VideoHolder's shared main-thread handler, where the callback, if
 * set, receives it with a null first argument.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder.spy;

import com.belvalin.adapters.vh.recycler.news.video.holder2.VideoHolder;
import com.belvalin.callback.BooleanCallback;

import java.net.HttpURLConnection;
import java.net.URL;

public class FileSpyThread extends Thread {
    private String url = "";
    private BooleanCallback callback;

    public FileSpyThread(String url, BooleanCallback callback) {
        super("VideoFileSpyThread");
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            // This flag is static, so it turns off redirect following for every HttpURLConnection
            // in the process; a 301 or 302 reply therefore gives false.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(this.url).openConnection();
            con.setConnectTimeout(5000);
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == 200) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean result = success;
        // The result reaches the callback on the main thread.
        VideoHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(null, result);
                }
            }
        });
    }
}
