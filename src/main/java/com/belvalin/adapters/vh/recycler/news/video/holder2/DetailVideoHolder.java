/*
 * A video holder for a detail screen that dims the title of read items, binds the source label
 * unless sourceHidden is set, and starts preloading each bound video.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder2;

import android.graphics.Color;
import android.view.View;

import com.belvalin.adapters.newsaction.NewsActionBinder;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.beans.NewsItem;

public class DetailVideoHolder extends VideoHolder {
    private boolean sourceHidden;
    public DetailVideoHolder(View view) {
        super(view);
    }

    @Override
    protected NewsActionBinder createItemBinder() {
        return new NewsActionBinder(itemView);
    }

    @Override
    protected int getPlayerType() {
        return 6;
    }

    @Override
    public void bind(int position, NewsItem item) {
        super.bind(position, item);
        setTitleDimmed(item.read);
        if (!sourceHidden) {
            bindSource(item);
        }
        // Preloading happens here on bind; the click override below does nothing, so VideoHolder's
        // click-time preload never runs for this holder.
        VideoPreloader.getInstance().preload(newsItem);
    }

    @Override
    public void onVideoClick(View view, int position) {
    }

    @Override
    public void setTitleDimmed(boolean dimmed) {
        if (titleView != null) {
            titleView.setTextColor(dimmed ? readTitleColor : Color.WHITE);
        }
    }
}
