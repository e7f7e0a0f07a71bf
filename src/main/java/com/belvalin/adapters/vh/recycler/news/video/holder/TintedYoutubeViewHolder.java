/*
 * Extends the YouTube holder so that each bind also colours the title by the item's read flag and,
 * unless sourceHidden is set, binds the source; it supplies its own NewsActionBinder, reports
 * player type 6 and ignores video clicks.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder;

import android.graphics.Color;
import android.view.View;

import com.belvalin.adapters.newsaction.NewsActionBinder;
import com.belvalin.beans.NewsItem;

public class TintedYoutubeViewHolder extends YoutubeViewHolder {
    private boolean sourceHidden;

    public TintedYoutubeViewHolder(View itemView) {
        super(itemView);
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
    public void bind(int position, NewsItem newsItem) {
        super.bind(position, newsItem);
        // Applied after super.bind, so a recycled holder takes the colour of the item now bound.
        setTitleDimmed(newsItem.read);
        if (!sourceHidden) {
            bindSource(newsItem);
        }
    }

    @Override
    public void onVideoClick(View view, int position) {
    }

    /**
     * Read titles use readTitleColor and unread ones are white; this does nothing without a
     * title view.
     */
    public void setTitleDimmed(boolean dimmed) {
        if (titleView != null) {
            titleView.setTextColor(dimmed ? readTitleColor : Color.WHITE);
        }
    }
}
