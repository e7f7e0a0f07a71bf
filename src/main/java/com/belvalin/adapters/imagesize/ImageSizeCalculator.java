/*
 * Computes a target width and height that keep an image's aspect ratio, returned as a two-element
 * array holding width then height.
 */
package com.belvalin.adapters.imagesize;

public final class ImageSizeCalculator {

    /**
     * Uniformly scales the image so that its longer edge fits the given size.
     *
     * @return width and height
     */
    public static int[] computeFitSize(int origW, int origH, int destW, int destH) {
        int[] results = { 0, 0 };
        // Tall or square images take destH and a proportional width, ignoring destW; 300x600 into
        // height 400 gives 300*400/600 = 200 wide.
        if (origH >= origW) {
            results[0] = (int) (origW * destH * 1.0f / origH);
            results[1] = destH;
        }
        else {
            results[0] = destW;
            results[1] = (int) (origH * destW * 1.0f / origW);
        }
        return results;
    }

    // scales to destW, the height is capped at destMaxH
    public static int[] computeCappedSize(int origW, int origH, int destW, int destMaxH) {
        int destH = (int) (origH * destW * 1.0f / origW);
        return new int[] { destW, Math.min(destH, destMaxH) };
    }
}
