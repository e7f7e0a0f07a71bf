/*
 * Supplies Universal Image Loader display options for the news list, each with its own placeholder
 * drawable for loading, an empty URI or failure. Most getters build their options on the first
 * call from the shared newBuilder and return that same instance afterwards. The create methods
 * instead build fresh options on every call. getRotatingColorOptions cycles through three colour
 * placeholders, so neighbouring items get different backgrounds.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import android.graphics.Bitmap;

import com.belvalin.res.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
    /**
     * Count of rotating-colour requests; only its value modulo 3 matters.
     */
    private static int colorIndex = 0;

    private static DisplayImageOptions avatarOptions;
    private static DisplayImageOptions colorOptions1;
    private static DisplayImageOptions colorOptions2;
    private static DisplayImageOptions colorOptions3;
    private static DisplayImageOptions mediaOptions;
    private static DisplayImageOptions weatherOptions;
    private static DisplayImageOptions plainOptions;
    /**
     * Public, but null until getNoDiskOptions has run once.
     */
    public static DisplayImageOptions noDiskOptions;
    private static DisplayImageOptions categoryLogoOptions;

    /**
     * Always the first of the three rotating placeholder colours, whatever colorIndex holds.
     */
    public static int getLoadingColor() {
        return R.drawable.imageloading_color_1;
    }

    public static DisplayImageOptions getAvatarOptions() {
        if (null == avatarOptions)
            avatarOptions = newBuilder()
                    .showImageOnLoading(R.drawable.user_portraits)
                    .showImageForEmptyUri(R.drawable.user_portraits)
                    .showImageOnFail(R.drawable.user_portraits)
                    .build();
        return avatarOptions;
    }

    public static DisplayImageOptions getRotatingColorOptions() {
        // All three colour options are created together, so a non-null colorOptions1 means the
        // other two exist as well.
        if (null == colorOptions1) {
            colorOptions1 = newBuilder()
                    .showImageOnLoading(R.drawable.imageloading_color_1)
                    .showImageOnFail(R.drawable.imageloading_color_1)
                    .build();
            colorOptions2 = newBuilder()
                    .showImageOnLoading(R.drawable.imageloading_color_2)
                    .showImageOnFail(R.drawable.imageloading_color_2)
                    .build();
            colorOptions3 = newBuilder()
                    .showImageOnLoading(R.drawable.imageloading_color_3)
                    .showImageOnFail(R.drawable.imageloading_color_3)
                    .build();
        }

        // Resetting before the increment keeps colorIndex from wrapping to a negative value, for
        // which % would return negative remainders.
        if (colorIndex == Integer.MAX_VALUE) colorIndex = 0;

        // Successive calls cycle 1, 2, 3, 1: index 0 gives colorOptions1, 1 gives colorOptions2, 2
        // gives colorOptions3, and index 3 gives colorOptions1 again.
        int which = colorIndex % 3;
        colorIndex++;

        return which == 0 ? colorOptions1 : which == 1 ? colorOptions2 : colorOptions3;
    }


    /**
     * Built anew on each call from a bare builder, so it sets no cache flags of its own and keeps
     * the default bitmap config rather than RGB_565.
     */
    public static DisplayImageOptions createShapeOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_loading).showImageOnFail(R.drawable.shape_loading)
                .build();
    }

    /**
     * A new instance per call. It enables both caches explicitly but skips newBuilder, so it also
     * keeps the default bitmap config.
     */
    public static DisplayImageOptions createElectionOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.up_election_loading).showImageOnFail(R.drawable.up_election_loading)
                .cacheOnDisk(true).cacheInMemory(true)
                .build();
    }

    public static DisplayImageOptions createPartyOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.up_party_loading).showImageOnFail(R.drawable.up_party_loading)
                .cacheOnDisk(true).cacheInMemory(true)
                .build();
    }

    public static DisplayImageOptions getMediaOptions() {
        if (mediaOptions == null) {
            mediaOptions = newBuilder()
                    .showImageOnLoading(R.drawable.media_default_shape)
                    .showImageForEmptyUri(R.drawable.media_default_shape)
                    .showImageOnFail(R.drawable.media_default_shape)
                    .build();
        }
        return mediaOptions;
    }

    public static DisplayImageOptions getWeatherOptions() {
        if (weatherOptions == null) {
            weatherOptions = newBuilder()
                    .showImageOnLoading(R.drawable.weather_def)
                    .showImageForEmptyUri(R.drawable.weather_def)
                    .showImageOnFail(R.drawable.weather_def)
                    .build();
        }
        return weatherOptions;
    }

    public static DisplayImageOptions getPlainOptions() {
        if (plainOptions == null) {
            plainOptions = newBuilder().build();
        }
        return plainOptions;
    }

    /**
     * Same as the shared base, except that disk caching is switched off and only the memory cache
     * remains.
     */
    public static DisplayImageOptions getNoDiskOptions() {
        if (noDiskOptions == null) {
            noDiskOptions = newBuilder()
                    .cacheOnDisk(false)
                    .build();
        }
        return noDiskOptions;
    }

    public static DisplayImageOptions getCategoryLogoOptions() {
        if (categoryLogoOptions == null) {
            categoryLogoOptions = newBuilder()
                    .showImageOnLoading(R.drawable.cate_logo_loading)
                    .showImageOnFail(R.drawable.cate_logo_loading)
                    .build();
        }
        return categoryLogoOptions;
    }

    /**
     * Base for all the cached getters: memory and disk caching on, and RGB_565 decoding. RGB_565
     * uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
     */
    private static DisplayImageOptions.Builder newBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
