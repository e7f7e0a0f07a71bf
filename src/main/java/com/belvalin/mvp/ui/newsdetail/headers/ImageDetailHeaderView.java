/*
 * Only swaps in the image layout; binding, cover loading and the height sums all come from
 * DetailHeaderView.
 */
package com.belvalin.mvp.ui.newsdetail.headers;

import android.app.Activity;

import com.belvalin.res.R;

/**
 * Header of image items: the image itself, shown large in the cover above the title.
 */
public class ImageDetailHeaderView extends DetailHeaderView {

    public ImageDetailHeaderView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_detail_image_header;
    }
}
