package com.belvalin.adapters.vh.recycler.news.sizing;

import android.content.Context;
import android.graphics.Point;

import com.belvalin.beans.ImageItem;
import com.belvalin.utils.DeviceUtils;

/**
 * Process-wide singleton, so the threshold below is shared by all callers.
 */
public class ImageSizeCalculator {

    private static ImageSizeCalculator instance = new ImageSizeCalculator();

    private ImageSizeCalculator() {
    }

    public static ImageSizeCalculator getInstance(){
        return instance;
    }

    // 显示图片的阈值
    int threshold;

    /**
     * 1、若缩略图 >= 阈值，显示最大宽度
     * 2、若缩略图 < 阈值，显示缩略图大小（不超过最大宽度）
     * 3、最大宽度，屏幕宽度 - 30dp
     */
    public Point calculateSize(Context context, ImageItem item) {

        int imageWidth;

        // Zero means unset; the threshold is read from the device dpi on the first call and then
        // kept.
        if (threshold == 0){
            threshold = DeviceUtils.getDpi(context);
        }

        imageWidth = item.width;

        // 屏幕宽 - 30dp
        int maxBorder = DeviceUtils.dipToPx(context, 30f);
        Point screenSize = DeviceUtils.getScreenSize(context);
        int maxWidth = screenSize.x - maxBorder;

        // Only images narrower than the threshold keep their own width (dp converted to px), and
        // even then never wider than maxWidth.
        if (imageWidth < threshold) {

            // 缩略图宽度
            int sourcePx = DeviceUtils.dipToPx(context, imageWidth);

            // 缩略图小于阈值，并且缩略图宽度 小于 最大宽度，那么显示缩略图大小
            if (sourcePx < maxWidth) {
                maxWidth = sourcePx;
            }
        }

        /**
         * 设置ImageView控件高度的计算方式：
         * imgWidth / imgHeight = width / height
         * height = imgHeight * width / imgWidth
         */
        // An unknown (zero) width gives no ratio, so the recorded height is kept.
        int height = item.width > 0 ? item.height * maxWidth / item.width : item.height;

        return new Point(maxWidth, height);
    }
}
