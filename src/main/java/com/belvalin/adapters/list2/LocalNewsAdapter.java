/*
 * Puts one header row, of view type 12, at position 0 ahead of the news rows and shifts every item
 * lookup past it. The header view and its holder are built once and handed back on later create
 * calls. The city name and local news are pushed into that holder when they change.
 */
package com.belvalin.adapters.list2;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.header.LocalNewsHeaderHolder;
import com.belvalin.beans.LocalNews;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.CateStore;
import com.belvalin.res.R;

public class LocalNewsAdapter extends NewsListAdapter {
    private View headerView;

    private LocalNewsHeaderHolder holder;
    private int headerCount = 1;
    private LocalNewsListener listener;
    private String cityName;

    public LocalNewsAdapter(LocalNewsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headerCount;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener hears of every create call for the header, including calls that return the
        // cached holder.
        if (viewType == 12) {
            if (headerView == null) {
                headerView = inflateView(parent, R.layout.header_local_news);
            }
            if (holder == null) {
                holder = new LocalNewsHeaderHolder(headerView, cityName);
            }
            if (listener != null) {
                listener.onHeaderCreated();
            }
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Does nothing until the header holder exists, and the same holds for clearLocalNews.
     */
    public void updateLocalNews(LocalNews news) {
        if (holder != null) {
            holder.setWeather(news);
        }
    }

    @Override
    public int getHeaderCount() {
        return headerCount;
    }

    // the first row is the local news header
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 12 : super.getItemViewType(position);
    }

    public void showHeader() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }


    public interface LocalNewsListener {
        void onHeaderCreated();
    }

    /**
     * The city is stored even when no header holder exists yet, so a holder built later starts
     * with it.
     */
    public void refreshCity() {
        cityName = CateStore.getInstance().getLocalCity();
        if (holder != null) {
            holder.setLocation(cityName);
        }
    }

    public void clearLocalNews() {
        if (holder != null) {
            holder.setWeather((LocalNews) null);
        }
    }

    @Override
    public NewsItem getItem(int position) {
        // Positions are shifted by the header. With one header, position 3 maps to list index 2,
        // and position 0 gives null.
        if (position < headerCount) {
            return null;
        }
        return super.getItem(position - headerCount);
    }
}
