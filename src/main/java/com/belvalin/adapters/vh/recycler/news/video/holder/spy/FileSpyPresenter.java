/*
 * Forwards a resolved news item and its index to the holder it was built with, calling bindNews
 * only while hasTarget reports a holder present.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder.spy;

import com.belvalin.adapters.vh.recycler.news.video.holder2.VideoHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.library.video.callback.weak.WeakCallback;

public class FileSpyPresenter extends WeakCallback<VideoHolder> {
    public FileSpyPresenter(VideoHolder reference) {
        super(reference);
    }

    public void onItemReady(NewsItem item, int index) {
        if (hasTarget()) {
            getTarget().bindNews(item, index);
        }
    }
}
