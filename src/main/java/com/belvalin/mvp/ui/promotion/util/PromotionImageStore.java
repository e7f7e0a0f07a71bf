/*
 * saveImage writes to the files that getImageFile names, and clearOldImages empties the same
 * folder. Call clearOldImages before saving a new image, not after, or the new image is deleted
 * too.
 */
package com.belvalin.mvp.ui.promotion.util;

import android.graphics.Bitmap;

import com.belvalin.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The images cut from the promotion page for sharing: PNG files named prefix + stamp in the cache
 * folder "promotion" (shared through the app's FileProvider).
 */
public final class PromotionImageStore {

    private static File getDir() {
        File dir = new File(AppContext.getContext().getCacheDir(), "promotion");
        // The mkdirs result is not checked; a folder that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    public static File getImageFile(String prefix, String stamp) {
        // Example: prefix "share_" and stamp "42" give promotion/share_42.png in the cache folder.
        return new File(getDir(), prefix + stamp + ".png");
    }

    /**
     * Returns false when the file can't be written.
     */
    public static boolean saveImage(String prefix, String stamp, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getImageFile(prefix, stamp));
            // An existing file of the same name is overwritten; PNG is lossless, so the quality
            // 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the images saved before.
     */
    public static void clearOldImages() {
        File[] files = getDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Every file in the folder goes, whatever its prefix.
                file.delete();
            }
        }
    }
}
