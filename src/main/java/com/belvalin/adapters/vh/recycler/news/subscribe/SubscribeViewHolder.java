/*
 * Binds a NewsMedia to its row and routes button taps to the adapter's SubscribeListener.
 */
package com.belvalin.adapters.vh.recycler.news.subscribe;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.list2.SubscribeAdapter;
import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.beans.NewsMedia;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.res.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A media row of the subscribe list: its icon, name and description, and a button that follows or
 * unfollows it. A type 3 row is the loading placeholder and binds nothing.
 */
public class SubscribeViewHolder extends RecyclerViewHolder {
    private final int viewType;
    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView subscribeButton;

    public SubscribeViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // For type 3 the fields stay null, so bind must return before touching them.
        if (viewType != 3) {
            iconView = findView(R.id.subscribe_media_icon);
            nameView = findView(R.id.subscribe_media_name);
            descView = findView(R.id.subscribe_media_desc);
            subscribeButton = findView(R.id.subscribe_media_btn);
        }
    }

    public void bind(final NewsMedia media, final SubscribeAdapter.SubscribeListener listener) {
        if (viewType == 3) {
            return;
        }
        ImageLoader.getInstance().displayImage(media.iconUrl, iconView, ImageOptions.getAvatarOptions());
        nameView.setText(media.name);
        descView.setText(media.desc);
        // Label and selected state both come from media.subscribed; a tap changes neither, only a
        // later bind with updated media does.
        subscribeButton.setText(media.subscribed ? R.string.media_following : R.string.subscribe_follow);
        subscribeButton.setSelected(media.subscribed);
        // A new listener on each bind replaces the old one, so a recycled row reports the media
        // bound last.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing.
                if (listener != null) {
                    listener.onSubscribeClick(media);
                }
            }
        });
    }
}
