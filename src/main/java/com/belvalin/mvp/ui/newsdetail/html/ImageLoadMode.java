/*
 * Chooses the load type string NONE, THUMB or ORIGIN that the detail page script uses for static
 * and animated images. The choice depends on the high-quality setting, the network type, HD
 * support, no-image mode and the gif autoplay config. The HD context is created on the first
 * getImageLoadType call and kept in a static field.
 */
package com.belvalin.mvp.ui.newsdetail.html;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AccountManager;
import com.belvalin.config.DynamicConfig;
import com.belvalin.model.data.AppComponent;
import com.belvalin.mvp.ui.newsdetail.presenter.HDImagePresenter;

public final class ImageLoadMode {

    /**
     * Load types passed to the page script:
     * STRING  NONE           没有图片、gif
     * STRING  THUMB          加载thumb图片
     * STRING  ORIGIN         加载原图
     */

    private static HDImagePresenter.HDImageContext hdImageContext = null;

    /**
     * Load type for static images.
     *
     * @return
     * @see #getGifLoadType(NewsItem)
     */
    public static String getImageLoadType() {
        if (hdImageContext == null) {
            hdImageContext = new HDImagePresenter.HDImageContext(BelvaLinApp.getInstance());
        }

        AppComponent settings = BelvaLinApp.getInstance().getDataManager();

        // High-quality mode always gives ORIGIN; otherwise ORIGIN needs a mobile network with HD
        // enabled. For example, off a mobile network without high quality, the result is THUMB
        // even when HD is enabled. NONE is returned only in no-image mode on a mobile network.
        if (!settings.isHighQualityMode() && (!settings.isMobileNetwork() || !hdImageContext.isHdEnabled())) {
            return (AccountManager.getInstance().isNoImageMode() && settings.isMobileNetwork()) ? "NONE" : "THUMB";
        }

        return "ORIGIN";
    }

    /**
     * Load type for gif images: origin if the news has a gif and gifs play automatically.
     *
     * @param newsItem
     * @return
     */
    public static String getGifLoadType(NewsItem newsItem) {
        AppComponent settings = BelvaLinApp.getInstance().getDataManager();

        // Returns ORIGIN when high quality is on or when an animated image will autoplay;
        // otherwise the same NONE or THUMB rule as for static images applies.
        if (!settings.isHighQualityMode() && !hasGifImage(newsItem)) {
            return (AccountManager.getInstance().isNoImageMode() && settings.isMobileNetwork()) ? "NONE" : "THUMB";
        }

        return "ORIGIN";
    }

    /**
     * Both lists are iterated without null checks, so both must be non-null. relatedImages is
     * scanned only when images has no animated entry, and the result is true only when an animated
     * image exists and the config enables gif autoplay.
     */
    private static boolean hasGifImage(NewsItem newsItem) {
        boolean result = false;
        boolean hasGifImageInList = false;

        for (ImageItem imageItem : newsItem.images) {
            if (imageItem.isAnimated()) {
                hasGifImageInList = true;
            }
        }

        if (!hasGifImageInList) {
            for (ImageItem imageItem : newsItem.relatedImages) {
                if (imageItem.isAnimated()) {
                    hasGifImageInList = true;
                }
            }
        }

        if (hasGifImageInList) {
            if (DynamicConfig.getInstance().isAutoPlayGif()) {
                result = true;
            }
        }

        return result;
    }
}
