/*
 * Overrides the row click of the type 8 tip so that it starts ChooseCateActivity with the extra
 * "from_list" set to true.
 */
package com.belvalin.adapters.vh.recycler.news.tip;

import android.content.Intent;
import android.view.View;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.mvp.ui.category.ChooseCateActivity;

/**
 * The tip row that asks the reader to choose the channels of interest (type 8): a tap opens the
 * channel chooser, which goes back to the list when done.
 */
public class CategoryViewHolder extends NewsViewHolder {

    public CategoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void dispatchItemClick(NewsItem item, ItemCallback<NewsItem> dataCallback) {
        // The item and the callback are not used; every tap starts a new chooser from the row's
        // context.
        Intent intent = new Intent(getContext(), ChooseCateActivity.class);
        intent.putExtra("from_list", true);
        getContext().startActivity(intent);
    }
}
