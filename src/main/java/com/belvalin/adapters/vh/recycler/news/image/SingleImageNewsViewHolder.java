/*
 * Shows a news item with one image. For type 11 items that have images, it sets the image to the
 * screen width minus a 30dp margin, keeping the picture's ratio. It also hides the time/feedback
 * row and marks the source as loaded before the shared bind runs.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.utils.DeviceUtils;

public class SingleImageNewsViewHolder extends ImageNewsViewHolder {
    /**
     * -1 means not yet computed; the first instance stores 30dp in pixels for all instances.
     */
    private static int imageMargin = -1;

    public SingleImageNewsViewHolder(View itemView) {
        super(itemView);
        if (imageMargin == -1) {
            imageMargin = DeviceUtils.dipToPx(getContext(), 30);
        }
    }

    private void fitImage(ImageView imageView, ImageItem image) {
        Point screenSize = DeviceUtils.getScreenSize(getContext());
        int finalWidth = screenSize.x - imageMargin;
        // Uses integer math: a 1080-pixel screen, a 90-pixel margin and an 800x600 picture give
        // 990 by 742.
        int finalHeight = finalWidth * image.height / image.width;
        imageView.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, finalHeight));
    }

    @Override
    protected boolean allowsCrop(ImageItem image) {
        return false;
    }

    @Override
    public void bind(int pos, NewsItem newsItem) {
        // sourceLoaded is set before super.bind so the superclass bind sees it; other items reset
        // it to false for recycled holders.
        if (newsItem.type == 11 && newsItem.images.size() > 0) {
            ImageItem image = newsItem.images.get(0);
            fitImage(imageView, image);
            timeFeedbackLayout.setVisibility(View.GONE);
            sourceLoaded = true;
        } else {
            sourceLoaded = false;
        }
        super.bind(pos, newsItem);
    }
}
