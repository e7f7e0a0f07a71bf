/*
 * Reads an image's bounds first, then decodes it with the largest power-of-two sample size that
 * keeps both sides at or above the target.
 */
package com.belvalin.ads.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * Decodes an image file into a Bitmap no larger than needed.
 */
public final class BitmapDecoder {

    /**
     * Sampled down by powers of two while the image stays at least width x height; a width or
     * height of 0 decodes it whole. Null when the file is no image.
     */
    public static Bitmap decode(FileDescriptor fd, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            // Bounds only: no pixels are allocated, and only outWidth and outHeight are filled.
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            int sampleSize = 1;
            // For 4000 x 3000 into 500 x 400: size 2 gives 2000 x 1500, size 4 gives 1000 x 750,
            // and size 8 would give a height of 375, so 4 is used.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
