/*
 * Receives calls from the news detail page's script and turns them into host actions. Most
 * handlers read fields from the request, forward them to the DetailCallback given to setCallback,
 * and then answer the script through BaseBridge's respondWith or respondEmpty. The host activity
 * is held weakly from attach until detach clears it, and the item from setNewsItem feeds the image
 * gallery and the search. Handlers that show UI post onto the main-thread handler, while
 * loadImage, playYoutube, trackLog, webviewPageDone and searchKeyword run on the calling thread.
 */
package com.belvalin.mvp.ui.newsdetail.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.belvalin.adapters.gallery.NewsImageAdapter;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.dialog.DialogUtils;
import com.belvalin.mvp.ui.promotion.bridge.BaseBridge;
import com.belvalin.mvp.ui.search.NewsSearchActivity;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.click.ActionGuard;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.imagebrowser.ImageBrowserDialog;
import com.simple.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailJsBridge extends BaseBridge {

    /**
     * Shared by all instances so that posted UI work runs on the main looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private DetailCallback callback;
    /**
     * Held weakly so the bridge does not keep the activity alive. It is set by attach and cleared
     * by detach, so get() can return null after detach.
     */
    WeakReference<Activity> detailActivityRef;
    /**
     * At most one browser is kept: showImageBrowser dismisses the previous one before creating a
     * new one, and detach dismisses the current one.
     */
    ImageBrowserDialog imageBrowser = null;

    private NewsItem newsItem;

    /**
     * Builds a one-entry object for replies. A JSONException is only printed, so the object may
     * come back empty.
     */
    private static JSONObject toJsonObject(String key, Object value) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Does nothing when there is no news item or no images, and in that case this path sends no
     * reply. When the browser is shown, the script is answered only when the user dismisses it,
     * and that is also when the adapter is released.
     */
    private void showImageBrowser(final int startIndex, final JsCallback jsCallback) {
        if (newsItem != null && hasImages(newsItem)) {
            DialogUtils.dismiss(imageBrowser);
            imageBrowser = new ImageBrowserDialog(detailActivityRef.get(), startIndex);
            final NewsImageAdapter adapter = new NewsImageAdapter(detailActivityRef.get(), newsItem);
            imageBrowser.setAdapter(adapter);
            imageBrowser.setSwipeToDismiss(true);
            imageBrowser.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    respondEmpty(jsCallback);
                    adapter.release();
                }
            });
            imageBrowser.show();
        }
    }

    /**
     * The relatedImages list takes precedence: if it is non-empty, it alone decides. Otherwise the images
     * list must be non-null and non-empty.
     */
    private boolean hasImages(NewsItem newsItem) {
        List<ImageItem> imageList;
        // relatedImages is dereferenced without a null check, so it must be non-null here; only
        // images is null-checked.
        if (newsItem.relatedImages.size() > 0) {
            imageList = newsItem.relatedImages;
        } else {
            imageList = newsItem.images;
        }

        return imageList != null && imageList.size() > 0;
    }

    public DetailJsBridge(String webviewKey, final WebView webView) {
        super(webviewKey, webView);
    }

    @Override
    public void attach(Activity activity) {
        // Must run before showImageGallery or searchKeyword, because both dereference
        // detailActivityRef without checking it for null.
        detailActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Upgrades a thumbnail only when "old" equals "thumb" in any case. The "jpg" type is matched
     * case-sensitively and "gif" in any case, so {"old":"THUMB","type":"JPG"} triggers nothing.
     * Either branch still answers the script once.
     */
    public void clickThumbImage(final JSONObject object, final JsCallback jsCallback) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    String type = object.optString("type");
                    String oldType = object.optString("old");
                    if ("thumb".equalsIgnoreCase(oldType)) {
                        if ("jpg".equals(type)) {
                            callback.loadOriginalImage();
                        } else if ("gif".equalsIgnoreCase(type)) {
                            callback.loadOriginalGif();
                        }
                    }
                    jsCallback.a(new JSONObject());
                    return;
                }
                respondEmpty(jsCallback);
            }
        });
    }

    @Override
    public void detach() {
        super.detach();
        DialogUtils.dismiss(imageBrowser);
        if (detailActivityRef != null) {
            detailActivityRef.clear();
        }
    }

    /**
     * The host gets the raw jsCallback and must answer it itself. With no callback set, nothing
     * answers, and a missing "url" is passed on as "".
     */
    public void loadImage(JSONObject object, JsCallback jsCallback) {
        if (callback != null) {
            String url = object.optString("url");
            callback.loadImage(url, jsCallback);
        }
    }

    /**
     * Always answers {"status":1}, even with no callback set; a missing "id" is passed on as "".
     */
    public void playYoutube(JSONObject object, JsCallback jsCallback) {
        String youtubeId = object.optString("id");
        if (callback != null) {
            callback.playVideo(youtubeId);
        }
        respondWith(jsCallback, toJsonObject("status", 1));
    }

    @Override
    public boolean reload(JSONObject object, final JsCallback callback) {
        final boolean networkAvailable = DeviceUtils.isNetworkAvailable(BelvaLinApp.getInstance());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (networkAvailable) {
                    if (DetailJsBridge.this.callback != null) {
                        DetailJsBridge.this.callback.reloadPage();
                    }
                } else {
                    ToastUtils.show(getContext(), R.string.no_network);
                }
                respondEmpty(callback);
            }
        });

        return networkAvailable;
    }

    /**
     * Opens the search screen with the keyword, a fixed source tag and the current news id. It
     * needs both an attached activity and a non-null newsItem, because neither is checked.
     */
    public void searchKeyword(JSONObject object, JsCallback jsCallback) {
        Intent intent = new Intent(detailActivityRef.get(), NewsSearchActivity.class);
        String keyword = object.optString("keyword");
        intent.putExtra("key_word",keyword);
        intent.putExtra("news_source","k_search");
        intent.putExtra("oid", newsItem.id);
        detailActivityRef.get().startActivity(intent);
        respondEmpty(jsCallback);
    }

    public void setCallback(DetailCallback callback) {
        this.callback = callback;
    }

    public void setNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;
    }

    /**
     * Rapid repeat taps and finishing or detached activities are ignored. "pos" is the start
     * index, and optInt gives 0 when it is missing.
     */
    public void showImageGallery(final JSONObject object, final JsCallback jsCallback) {
        // The checks run inside the posted task, so they see the activity's state at the moment
        // the dialog would be created.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (ActionGuard.isFastClick() || detailActivityRef.get() == null || detailActivityRef.get().isFinishing()) {
                    return;
                }
                showImageBrowser(object.optInt("pos"),jsCallback);
            }
        });
    }

    public void trackLog(JSONObject object, JsCallback jsCallback) {
        // The request's "id" becomes the event and "gaid" becomes the label.
        String event = object.optString("id");
        String label = object.optString("gaid");
        if (callback != null) {
            callback.trackEvent(event, label);
        }
        respondEmpty(jsCallback);
    }

    public void webviewPageDone(JSONObject object, JsCallback jsCallback) {
        if (callback != null) {
            callback.onPageDone();
        }
        respondEmpty(jsCallback);
    }
}
