/*
 * Shows each media source as a round icon. Its image URL is loaded with Universal Image Loader,
 * and a tap is reported through the base click listener.
 */
package com.belvalin.adapters.list2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.beans.NewsMedia;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.widgets.image.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaAdapter extends BaseListAdapter<NewsMedia, MediaAdapter.MediaViewHolder> {
    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same view: a 40dp square round image with 5dp side margins,
        // built in code instead of inflated. DeviceUtils turns these sizes into pixels for the
        // device.
        Context context = parent.getContext();
        CircleImageView imageView = new CircleImageView(context);
        int iconSize = DeviceUtils.dipToPx(context, 40f);
        int margin = DeviceUtils.dipToPx(context, 5f);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(iconSize, iconSize);
        params.leftMargin = margin;
        params.rightMargin = margin;
        imageView.setLayoutParams(params);
        return new MediaViewHolder(imageView);
    }

    @Override
    protected void bindItem(MediaViewHolder vh, int position, NewsMedia item) {
        ImageLoader.getInstance().displayImage(item.iconUrl, vh.image, ImageOptions.getMediaOptions());
        attachClickListener(vh, item);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is the view type. The list is read directly, so a position
        // outside it throws instead of yielding null as getItem would.
        NewsMedia item = getItems().get(position);
        return item.type;
    }

    public static class MediaViewHolder extends RecyclerViewHolder {
        public ImageView image;

        public MediaViewHolder(ImageView imageView) {
            super(imageView);
            this.image = imageView;
        }
    }
}
