/*
 * Loads a news item's first image into news_imageview with Universal Image Loader and sets the
 * image-count badge. bind picks the image through pickFirstImage and pickImage. loadImage then
 * either hands the url to ImageLoadHelper, or, when loading is skipped, shows a memory-cached
 * bitmap or the placeholder. While loading is disabled it also queues the url with ImagePreloader.
 * Subclasses change behavior through allowsCrop, createImageOptions and placeholderRes.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.session.SessionManager;
import com.belvalin.adapters.vh.recycler.news.NewsSourceViewHolder;
import com.belvalin.app.ImageLoadHelper;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.model.data.AppComponent;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.preload.ImagePreloader;
import com.belvalin.res.R;
import com.belvalin.utils.ListUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * A super view holder always with an Image.
 * <p/>
 */

public class ImageNewsViewHolder extends NewsSourceViewHolder {

    public ImageView imageView = null;
    private TextView imageCountView;
    /**
     * Static and shared by all instances; the first constructor fills it with "P", so a count
     * reads like "5P".
     */
    private static String imageCountSuffix = "";
    protected AppComponent dataManager;
    protected View timeFeedbackLayout;


    public ImageNewsViewHolder(View itemView) {
        this(itemView, false);
    }

    public ImageNewsViewHolder(View itemView, boolean sourceLoaded) {
        super(itemView);
        dataManager = BelvaLinApp.getInstance().getDataManager();
        imageView = findView(R.id.news_imageview);

        // Assigned after super(itemView) has returned, so the superclass constructor runs before
        // this flag is set.
        this.sourceLoaded = sourceLoaded;

        timeFeedbackLayout = findView(R.id.time_feedback_layout);
        imageCountView = findView(R.id.image_count_tv);

        if (TextUtils.isEmpty(imageCountSuffix)) {
            imageCountSuffix = "P";
        }
    }

    private boolean isImageLoadDisabled() {
        // Loading is off only when data saver is on and a session is logged in; either one alone
        // leaves loading on.
        return dataManager.isDataSaverOn() && SessionManager.getInstance().isLoggedIn();
    }

    private boolean shouldSkipLoad(String imageUrl, ImageView imageView) {
        // True for a null view, an empty url or disabled loading; loadImage then takes the
        // cache-or-placeholder path.
        return imageView == null || TextUtils.isEmpty(imageUrl) || isImageLoadDisabled();
    }

    /**
     * Returns the first bitmap held in the loader's memory cache for the url, or null when none is
     * there; the disk cache is not searched.
     */
    public static Bitmap findCachedBitmap(String url) {
        List<Bitmap> cachedImages = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache());
        Bitmap cachedImage = null;
        if (ListUtils.isNotEmpty(cachedImages)) {
            cachedImage = cachedImages.get(0);
        }
        return cachedImage;
    }

    @Override
    public void bind(int pos, NewsItem newsItem) {
        super.bind(pos, newsItem);
        ImageItem image = pickFirstImage(newsItem);
        loadImage(image.url, imageView);
        bindImageCount(newsItem);
        logAppAdShow(newsItem);
    }

    protected void loadImage(String url, ImageView view) {
        loadImage(url, view, null);
    }

    protected void loadImage(String url, ImageView view,
                             ImageLoadingListener imageLoadingListener) {
        // In the skip branch the view gets whatever the memory cache holds for the url, or else
        // the placeholder resource.
        if (shouldSkipLoad(url, view)) {
            if (view != null) {
                Bitmap cachedImage = findCachedBitmap(url);
                if (cachedImage != null) {
                    view.setImageBitmap(cachedImage);
                } else {
                    view.setImageResource(placeholderRes());
                }
            }

            // The preload happens only when loading is disabled; an empty url or a null view stops
            // it.
            if (isImageLoadDisabled() && !TextUtils.isEmpty(url) && view != null) {
                ImagePreloader.getInstance().preload(url, view, imageLoadingListener);
            }
        } else {
            try {
                // The literal url "null", in any case, is skipped, and the view keeps its current
                // content.
                if (!("null".equalsIgnoreCase(url))) {
                    ImageLoadHelper.getInstance().displayImage(url, view, createImageOptions(), imageLoadingListener);
                }

            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the memory cache is cleared and this image is not displayed;
                // the error is not rethrown.
                ImageLoadHelper.getInstance().clearMemoryCache();
            }
        }
    }


    /**
     * Base rows return false here, so pickImage swaps in the nested image whenever one exists.
     */
    protected boolean allowsCrop(ImageItem image) {
        return false;
    }


    protected DisplayImageOptions createImageOptions() {
        return ImageOptions.getRotatingColorOptions();
    }

    protected int placeholderRes() {
        return ImageOptions.getLoadingColor();
    }

    private float imageCountTextSize(int length) {
        // The badge text shrinks for longer counts: 9 or 12 images (one or two digits) get size
        // 10, and 120 (three digits) gets size 8.
        return length <= 2 ? 10 : 8;
    }
    /**
     * When cropping is not allowed, or the original is wanted, the nested image replaces the given
     * one if it is present; otherwise the given ImageItem is returned unchanged. For example, with
     * allowsCrop false and a non-null image.image, the result is image.image.
     */
    protected ImageItem pickImage(ImageItem image, boolean original) {
        if (!allowsCrop(image) || original) {
            if (image.image != null) {
                image = image.image;
            }
        }
        return image;
    }


    /**
     * Only images.get(0) is used; an empty list yields a new ImageItem instead of null.
     */
    protected ImageItem pickFirstImage(NewsItem newsItem) {
        ImageItem image;
        if (newsItem.images.size() > 0) {
            image = pickImage(newsItem.images.get(0), newsItem.useOriginal);
        } else {
            image = new ImageItem();
        }

        return image;
    }

    private void logAppAdShow(final NewsItem newsItem) {
        // Only items of type 17 log the show event, and those must carry appInfo.
        if (newsItem.type == 17){
            AnalyticsEvents.logUpdateShow(newsItem.appInfo.packageName, "article_list");
        }
    }

    private void bindImageCount(final NewsItem newsItem) {
        if (imageCountView != null) {
            // Any Throwable raised while setting the badge is caught and printed, so binding goes
            // on.
            try {
                int imageCount = newsItem.images.size();
                String imageCountTag = imageCount + imageCountSuffix;
                imageCountView.setText(imageCountTag);
                // The badge is shown only when getTypeAfterRefine() returns 1 and there is more
                // than one image; its text and size are set even when it is hidden.
                boolean visible = newsItem.getTypeAfterRefine() == 1 && imageCount > 1;
                imageCountView.setVisibility(visible ? View.VISIBLE : View.GONE);
                imageCountView.setTextSize(imageCountTextSize(String.valueOf(imageCount).length()));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
