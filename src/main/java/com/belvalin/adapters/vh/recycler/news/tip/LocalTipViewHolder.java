/*
 * Overrides the row click of the type 36 tip to post an ActivityResultData event rather than open
 * the item.
 */
package com.belvalin.adapters.vh.recycler.news.tip;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.model.ActivityResultData;

import de.greenrobot.event.EventBus;

/**
 * The For-You tip row that points to local news (type 36): a tap asks the main screen for the
 * local channel's tab (request type 4).
 */
public class LocalTipViewHolder extends NewsViewHolder {

    public LocalTipViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void dispatchItemClick(NewsItem item, ItemCallback<NewsItem> dataCallback) {
        ActivityResultData request = new ActivityResultData();
        request.requestType = 4;
        // Posted on the default EventBus; whichever subscriber handles ActivityResultData acts on
        // it, and the item and callback go unused.
        EventBus.getDefault().post(request);
    }
}
