/*
 * Maps a feed ad item to a layout resource and a size class from its placement's adType, treating
 * null or empty items as type 3.
 */
package com.belvalin.ad.style;

import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

public class StyleResolver {

    /**
     * Ignores the item and always returns the first item style.
     */
    public static int getDefaultStyle(NewsItem item) {
        return R.layout.news_google_ad_item_style1;
    }

    public static int getMediaStyle(NewsItem item) {
        // items without ad data fall back to type 3
        switch (isInvalidItem(item) ? 3 : item.nativeAd.placement.adType) {
            case 1:
                return R.layout.news_google_ad_media_item_style1;
            case 2:
                return R.layout.news_google_ad_media_item_style2;
            case 4:
                return R.layout.news_google_ad_media_item_style4;
            default:
                return R.layout.news_google_ad_media_item_style3;
        }
    }

    public static int getAdType(NewsItem item) {
        return isInvalidItem(item) ? 3 : item.nativeAd.placement.adType;
    }


    /**
     * Only adType 4 is non-standard, so invalid items, read as 3, count as standard.
     */
    public static boolean isStandardSize(NewsItem item) {
        return getAdType(item) != 4;
    }


    private static boolean isInvalidItem(NewsItem item) {
        return item == null || item.isAdEmpty();
    }
}
