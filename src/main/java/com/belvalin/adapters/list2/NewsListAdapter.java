/*
 * Binds a feed of news items to holders that the shared factory builds per view type, with each
 * item's refined type choosing the type. Display flags and listeners set on the adapter are copied
 * into each holder when it is bound. One web-page holder is kept and reused for every row of type
 * 35, and releaseWebView tears its web view down. With the big-image test flag on, plain one-image
 * rows are built with the big one-image layout.
 */
package com.belvalin.adapters.list2;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.WebNewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AbTestManager;
import com.belvalin.model.ActivityResultData;
import com.belvalin.widgets.web.NewsWebView;

import java.util.List;

public class NewsListAdapter extends BaseListAdapter<NewsItem, NewsViewHolder> {
    protected static final NewsViewFactory viewFactory = new NewsViewFactory();
    private ActivityResultData impressionListener;
    private boolean longClickEnabled = false;
    private int notInterestedVisibility = View.VISIBLE;
    boolean htmlTitle = false;
    private boolean subscribeEnabled = true;
    private WebNewsViewHolder webViewHolder = null;

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final NewsViewHolder holder;
        // the web view holder is created once and then reused
        if (viewType == 35 && webViewHolder != null) {
            holder = webViewHolder;
        } else {
            // For example, type 1 with the flag on becomes 42, which the factory builds with the
            // big one-image layout and the same holder class as type 1.
            if (AbTestManager.getInstance().isBigImageEnabled()) {
                if (viewType == 1) {
                    viewType = 42;
                }

                if (viewType == 1 || viewType == 1) {
                    viewType = 41;
                }
            }

            holder = createNewsViewHolder(parent, viewType);
            // The first web-page holder built is kept here, so later type 35 rows take the first
            // branch.
            if (viewType == 35) {
                if (holder instanceof WebNewsViewHolder) {
                    webViewHolder = (WebNewsViewHolder) holder;
                }
            }
        }

        return holder;
    }

    /**
     * The holder of a type, as the shared factory builds it; subclasses add their own types.
     */
    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        return viewFactory.createHolder(parent, viewType);
    }

    @Override
    protected void bindItem(NewsViewHolder vh, int position, NewsItem item) {
        // The setters below only store values and send no notice, so a change reaches a row only
        // the next time that row is bound.
        vh.setHtmlTitle(htmlTitle);
        vh.setLongClickEnabled(longClickEnabled);
        vh.bindNewsItem(item, position);
        vh.setSubscribeEnabled(subscribeEnabled);
        vh.setImpressionListener(impressionListener);
        vh.bind(position, item);
        vh.setNewsClickListener(item, this.clickListener);
        vh.setNotInterestedVisibility(notInterestedVisibility);
    }

    /**
     * The list shows these items instead of the ones it had.
     */
    public void setItems(List<NewsItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setImpressionListener(ActivityResultData impressionListener) {
        this.impressionListener = impressionListener;
    }

    public void setSubscribeEnabled(boolean subscribeEnabled) {
        this.subscribeEnabled = subscribeEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem can be overridden, so a subclass with header rows maps the position first, as
        // LocalNewsAdapter does.
        NewsItem newsItem = getItem(position);
        return newsItem.getTypeAfterRefine();
    }

    public void setLongClickEnabled(boolean enabled) {
        longClickEnabled = enabled;
    }

    public void setHtmlTitle(boolean htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public void setNotInterestedVisibility(int notInterestedVisibility) {
        this.notInterestedVisibility = notInterestedVisibility;
    }

    /**
     * True only when the list holds at least two items and the second has type 23, which the
     * factory builds with the placeholder layout.
     */
    public boolean hasPlaceholder() {
        if (items.size() > 1) {
            NewsItem newsItem = items.get(1);
            return newsItem.type == 23;
        }

        return false;
    }

    /**
     * When a placeholder is present, every item is dropped and the whole list is refreshed, not
     * just the placeholder.
     */
    public void removePlaceholder() {
        if (hasPlaceholder()) {
            clearItems();
        }
    }

    public void releaseWebView() {
        if (webViewHolder != null) {
            // Exceptions while releasing are printed and swallowed instead of passed to the
            // caller.
            try {
                webViewHolder.release();
                NewsWebView webView = webViewHolder.getWebView();
                if (webView != null) {
                    webView.clearAll();
                    webView.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
