/*
 * Lists the actions the detail page bridge forwards to its host: image loading, video playback,
 * page completion, reloading and event tracking.
 */
package com.belvalin.mvp.ui.newsdetail.bridge;

import com.simple.jsbridge.JsCallback;

public interface DetailCallback {

    void loadImage(String fullImageUrl, JsCallback callback);

    void loadOriginalGif();

    void loadOriginalImage();

    void playVideo(String id);

    void onPageDone();

    void reloadPage();

    void trackEvent(String event, String label);
}
