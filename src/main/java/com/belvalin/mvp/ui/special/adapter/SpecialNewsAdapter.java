/*
 * Adds a topic header and footer to the news list adapter. Position 0 is always typed HEADER and
 * the last position FOOTER. createNewsViewHolder inflates the matching special layouts for those
 * two types and hands every other type to the base adapter.
 */
package com.belvalin.mvp.ui.special.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.res.R;

public class SpecialNewsAdapter extends NewsListAdapter {
    @Override
    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        NewsViewHolder viewHolder;
        if (viewType == ViewType.HEADER) {
            View view = inflateView(parent, R.layout.header_special_news);
            viewHolder = new SpecialHeaderViewHolder(view);
        } else if (viewType == ViewType.FOOTER) {
            View view = inflateView(parent, R.layout.footer_special_news);
            viewHolder = new SpecialFooterViewHolder(view);
        } else {
            viewHolder = super.createNewsViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so in a one-item list that item is a header, not a footer.
        if (position == 0) {
            return ViewType.HEADER;
        } else if (position == getItemCount() - 1) {
            return ViewType.FOOTER;
        }
        return super.getItemViewType(position);
    }

    /**
     * Routes RecyclerView's creation call through createNewsViewHolder so the header and footer
     * types get their own holders.
     */
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent, viewType);
    }

    /**
     * Type ids compared in both getItemViewType and createNewsViewHolder.
     */
    static class ViewType {
        static final int HEADER = 31;
        static final int FOOTER = 37;
    }

}
