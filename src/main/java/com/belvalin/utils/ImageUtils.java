/*
 * Decodes three placeholder drawables into bitmaps once, on init, with shared RGB_565 options, and
 * hands them out by position so neighbouring items cycle through the colors. init and clear are
 * synchronized on the class. getPlaceholderBitmap reads the array through a local copy, so a
 * concurrent clear cannot null it mid-call.
 */
package com.belvalin.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvalin.AppContext;
import com.belvalin.res.R;

/**
 * The placeholder bitmaps that the multi-image views draw before an image is loaded: one of three
 * loading colors by position, as in ImageOptions' rotating colors.
 */
public class ImageUtils {

    private static final int[] PLACEHOLDER_RES = {
            R.drawable.imageloading_color_1,
            R.drawable.imageloading_color_2,
            R.drawable.imageloading_color_3
    };

    private static BitmapFactory.Options decodeOptions;
    private static Bitmap[] placeholders;

    /**
     * Decodes the placeholders once; clear drops them until the next init.
     */
    public static synchronized void init() {
        if (placeholders == null) {
            Resources resources = AppContext.getContext().getResources();
            // Filled in a local array and published only when complete, so readers never see a
            // partly decoded set.
            Bitmap[] bitmaps = new Bitmap[PLACEHOLDER_RES.length];
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = BitmapFactory.decodeResource(resources, PLACEHOLDER_RES[i], getDecodeOptions());
            }
            placeholders = bitmaps;
        }
    }

    /**
     * RGB_565, like the image loader's options.
     */
    public static BitmapFactory.Options getDecodeOptions() {
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving each
            // placeholder's memory.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return decodeOptions;
    }

    /**
     * Null before init or after clear.
     */
    public static Bitmap getPlaceholderBitmap(int position) {
        Bitmap[] bitmaps = placeholders;
        // The position modulo three picks the color, e.g. positions 0, 3 and 6 all get the first
        // bitmap.
        return bitmaps == null ? null : bitmaps[position % bitmaps.length];
    }

    public static synchronized void clear() {
        placeholders = null;
    }
}
