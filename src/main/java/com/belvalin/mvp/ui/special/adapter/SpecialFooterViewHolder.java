/*
 * Holds the topic list's last row; its click dispatch and long-click setup are both empty, so
 * tapping or long-pressing the footer never acts on its item.
 */
package com.belvalin.mvp.ui.special.adapter;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;

public class SpecialFooterViewHolder extends NewsViewHolder {

    public SpecialFooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void dispatchItemClick(NewsItem newsItem, ItemCallback<NewsItem> clickTarget) {

    }

    @Override
    protected void setLongClickTarget(View container) {
        // do nothing
    }
}
