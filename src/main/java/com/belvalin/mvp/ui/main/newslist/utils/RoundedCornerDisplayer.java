/*
 * Adds nothing to Universal Image Loader's RoundedBitmapDisplayer. The constructor passes the
 * radius straight through, so all the drawing is done by the library.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows the loaded image with its corners rounded by the given radius in pixels. A radius of half
 * the image's shorter side or more rounds the short ends fully.
 */
public class RoundedCornerDisplayer extends RoundedBitmapDisplayer {

    public RoundedCornerDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
