/*
 * Each loadImage call starts one load through ImageLoadHelper. On success or failure, its listener
 * passes the url and either the disk-cached file or null to respond, which builds the JSON answer.
 * A cancelled load calls neither listener method, so it sends no answer.
 */
package com.belvalin.mvp.ui.newsdetail.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.view.NewsDetailView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.simple.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Loads the images that the detail page asks for into the image disk cache, and answers the page
 * with the local file: {"status": 1, "url": url, "path": "file://..."}, or {"status": 0, "url":
 * url} when the image does not load. Answers stop after detach.
 */
public class DetailImageLoader extends BasePresenter<NewsDetailView> {

    /**
     * Disk caching must be on, since the answer points at the disk-cached copy rather than the
     * decoded bitmap.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build();

    public void loadImage(final String url, final JsCallback callback) {
        ImageLoadHelper.getInstance().loadImage(url, OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The file is looked up by the url asked for, not by imageUri; a null or missing
                // file turns a successful load into status 0.
                File file = ImageLoadHelper.getInstance().getDiskCachedFile(url);
                respond(callback, url, file != null && file.exists() ? file : null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                respond(callback, url, null);
            }
        });
    }

    private void respond(JsCallback callback, String url, File file) {
        // A null callback or a detached presenter drops the answer.
        if (!isAttached() || callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", file != null ? 1 : 0);
            result.put("url", url);
            if (file != null) {
                result.put("path", "file://" + file.getAbsolutePath());
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still sent.
            e.printStackTrace();
        }
        callback.a(result);
    }
}
