/*
 * Lists media sources to subscribe to, with a placeholder row for type 3. Each item is handed to
 * its holder together with the SubscribeListener, not the base click listener.
 */
package com.belvalin.adapters.list2;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.subscribe.SubscribeViewHolder;
import com.belvalin.beans.NewsMedia;
import com.belvalin.res.R;

public class SubscribeAdapter extends BaseListAdapter<NewsMedia, SubscribeViewHolder> {
    private SubscribeListener subscribeListener;

    @Override
    public SubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 3) {
            view = inflateView(parent, R.layout.news_placeholder_item);
        } else {
            view = inflateView(parent, R.layout.subscribe_lv_item);
        }
        // The holder is told its view type, since one holder class wraps both the placeholder and
        // the regular layout.
        return new SubscribeViewHolder(view, viewType);
    }

    @Override
    protected void bindItem(SubscribeViewHolder vh, int position, NewsMedia item) {
        vh.bind(item, subscribeListener);
    }

    public void setSubscribeListener(SubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
    }

    @Override
    public int getItemViewType(int position) {
        NewsMedia item = getItems().get(position);
        return item.type;
    }

    public boolean hasPlaceholder() {
        // As in NewsListAdapter's check, only the second item is looked at: it needs a list of two
        // or more items whose index 1 has type 3.
        if (items.size() > 1) {
            NewsMedia media = items.get(1);
            return media.type == 3;
        }

        return false;
    }

    public interface SubscribeListener {
        void onSubscribeClick(NewsMedia item);
    }
}
