package com.belvalin.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Scales a bitmap into a new bitmap with a matrix and bilinear filtering.
 */
public class BitmapUtils {

    /**
     * A new bitmap scaled by the given factors, or null when there is no bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // The filter flag true smooths the scaled pixels; a factor of 0.5 on both axes halves each
        // dimension.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
