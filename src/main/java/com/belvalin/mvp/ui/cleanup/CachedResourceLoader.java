/*
 * Maps a request path's file extension to a MIME type and, for each extension it knows, wraps a
 * stream from AdImageLoader in a WebResourceResponse with UTF-8 encoding, the form a WebView
 * accepts as a local answer to a request. An unknown extension, a missing stream or an exception
 * during lookup all give null.
 */
package com.belvalin.mvp.ui.cleanup;

import android.util.Log;
import android.webkit.WebResourceResponse;

import com.belvalin.ads.AdImageLoader;

import java.io.InputStream;

public class CachedResourceLoader {

    /**
     * The match is a case-sensitive suffix test on the whole string. For example, "a.png" gives
     * image/png, while "a.PNG" or "a.png?v=1" matches nothing and returns null. No listed suffix
     * ends with another, so the order of the checks does not change the result.
     */
    public static WebResourceResponse responseForExtension(String path) {
        WebResourceResponse response = null;
        if (path.endsWith(".png")) {
            response = loadResponse(path, "image/png");
        } else if (path.endsWith(".gif")) {
            response = loadResponse(path, "image/gif");
        } else if (path.endsWith(".jpg")) {
            response = loadResponse(path, "image/jpg");
        } else if (path.endsWith(".jpeg")) {
            response = loadResponse(path, "image/jpeg");
        } else if (path.endsWith(".webp")) {
            response = loadResponse(path, "image/webp");
        } else if (path.endsWith(".ico")) {
            response = loadResponse(path, "image/x-icon");
        } else if (path.endsWith(".svg")) {
            response = loadResponse(path, "image/svg+xml");
        } else if (path.endsWith(".js")) {
            response = loadResponse(path, "text/javascript");
        } else if (path.endsWith(".css")) {
            response = loadResponse(path, "text/css");
        } else if (path.endsWith(".html")) {
            response = loadResponse(path, "text/html");
        } else if (path.endsWith(".ttf")) {
            response = loadResponse(path, "font/ttf");
        } else if (path.endsWith(".woff")) {
            response = loadResponse(path, "font/woff");
        } else if (path.endsWith(".wav")) {
            response = loadResponse(path, "audio/wav");
        } else if (path.endsWith(".mp3")) {
            response = loadResponse(path, "audio/mp3");
        } else if (path.endsWith(".midi")) {
            response = loadResponse(path, "audio/midi");
        } else if (path.endsWith(".ogg")) {
            response = loadResponse(path, "audio/ogg");
        } else if (path.endsWith(".mp4")) {
            response = loadResponse(path, "video/mpeg4");
        } else if (path.endsWith(".wmv")) {
            response = loadResponse(path, "video/x-ms-wmv");
        } else if (path.endsWith(".avi")) {
            response = loadResponse(path, "video/avi");
        } else if (path.endsWith(".webm")) {
            response = loadResponse(path, "video/webm");
        }
        return response;
    }

    private static WebResourceResponse loadResponse(String url,  String type) {
        try {
            // The stream is passed into the response unread and is not closed here.
            InputStream is = AdImageLoader.getInstance().getStream(url);
            if (is != null) {
                Log.e("","### 有资源缓存, " + url + ", thread : " + Thread.currentThread().getName());
                return new WebResourceResponse(type, "UTF-8", is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
