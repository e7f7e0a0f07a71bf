/*
 * Binds the topic header row. The summary goes into a text view that is hidden when empty, and the
 * first related image is loaded into an image view whose height is first scaled to keep the
 * image's aspect ratio at full screen width. Views are looked up once in the constructor, and bind
 * is the entry point for each item.
 */
package com.belvalin.mvp.ui.special.adapter;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

import java.util.List;

/**
 * Header row: shows the topic description and the first entry of newsItem.relatedImages, scaled to the
 * screen width.
 */
public class SpecialHeaderViewHolder extends NewsViewHolder {
    private TextView contentView;

    private ImageView imageView;

    public SpecialHeaderViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /**
     * Only the layout params' height changes; the width is left to the layout.
     */
    private void adjustImageHeight(ImageView imageView, ImageItem imageItem) {
        Point screenSize = DeviceUtils.getScreenSize(getContext());
        int oldImgHeight = imageItem.height;
        int oldImgWidth = imageItem.width;
        // An image without a width keeps the view's height.
        if (oldImgWidth == 0) {
            return;
        }

        // Height is scaled by screenWidth / imageWidth: a 600x400 image on a 1080-pixel-wide
        // screen gets 1080 * 400 / 600 = 720. Multiplying before dividing keeps integer precision.
        int newImgHeight = screenSize.x * oldImgHeight / oldImgWidth;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = newImgHeight;
    }

    private void bindDescription(NewsItem newsItem) {
        String description = newsItem.summary;
        // A null or empty summary hides the text with GONE so it takes no space; VISIBLE is set
        // again otherwise because a recycled holder can be rebound.
        if (TextUtils.isEmpty(description)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(description);
        }
    }

    private void loadImage(String url, ImageView imageView) {
        ImageLoadHelper.getInstance().displayImage(url,
                                                 imageView,
                                                 ImageOptions.getRotatingColorOptions());
    }

    private void bindViews(View itemView) {
        imageView = itemView.findViewById(R.id.iv_special_image);
        contentView = itemView.findViewById(R.id.tv_special_content);
    }

    protected void bindExtra(NewsItem newsItem) {
        List<ImageItem> imageItems = newsItem.relatedImages;
        // Without related images, the image view is neither resized nor loaded.
        if (imageItems == null || imageItems.size() == 0) {
            return;
        }
        // Only the first image is used; its height is set before loading so the view already has
        // its final size.
        ImageItem imageItem = imageItems.get(0);
        adjustImageHeight(imageView, imageItem);
        loadImage(imageItem.url, imageView);
    }

    @Override
    public void bind(int position, NewsItem item) {
        // A null item leaves the row as it was.
        if (item != null) {
            bindDescription(item);
            bindExtra(item);
        }
    }

    @Override
    protected void dispatchItemClick(NewsItem newsItem, ItemCallback<NewsItem> clickTarget) {
        // do nothing
    }
}
