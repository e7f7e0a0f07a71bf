/*
 * cacheRelatedImagesAsync is the only entry point: it runs the work on a shared thread pool, adds
 * a cache flag to each related image in the item's extras, saves the item, and posts an action-10
 * NewsItemRequest on EventBus.
 */
package com.belvalin.mvp.ui.newsdetail.presenter;

import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.model.NewsItemRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前新闻的相关图片是否在 com.nostra13.universalimageloader.core.ImageLoader
 * 的磁盘缓存中，并将相应的信息添加到新闻的信息中。
 * 所有耗时操作在另外的线程中进行。
 */
public final class RelatedImageCacher {

    /**
     * A cached pool reuses idle threads and creates new ones as needed, so concurrent calls run in
     * parallel.
     */
    private static Executor executor = Executors.newCachedThreadPool();

    public static void cacheRelatedImagesAsync(final NewsItem newsItem) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                cacheRelatedImages(newsItem);
            }

        });
    }

    private static boolean isImageCached(String url) {
        boolean isCached = false;
        if (!TextUtils.isEmpty(url)) {
            // An image counts as cached only when the disk cache returns a file that exists on
            // disk; an empty url is never cached.
            File localFile = ImageLoader.getInstance().getDiskCache().get(url);
            if (localFile != null && localFile.exists()) {
                isCached = true;
            }

        }
        return isCached;
    }


    private static void cacheRelatedImages(NewsItem item) {
        // Items with empty extras return before any event is posted.
        if (item.isExtraEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = item.getExtraJson();
            JSONArray array = jsonObject.optJSONArray("related_images");
            if (array != null && array.length() != 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject imgObj = array.optJSONObject(i);
                    String url = imgObj.optString("origin");
                    if (!TextUtils.isEmpty(url))
                        imgObj.put("origin_status", isImageCached(url));
                    url = imgObj.optString("thumb");
                    if (!TextUtils.isEmpty(url))
                        imgObj.put("thumb_status", isImageCached(url));
                    // The edited array is written back into the item's extras; since it is the
                    // same array each time, the result equals a single write after the loop.
                    item.putExtra("related_images", array);
                }

                // The item is saved only when the array has entries.
                NewsDao.getInstance().save(item);
            }
            // Posted even when there are no related images, but not after a JSON error.
            NewsItemRequest request = NewsItemRequest.createWithAction(item, 10);
            EventBus.getDefault().post(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
