/*
 * Base news row that shows an item's title and routes clicks and long clicks. bind stores the
 * item, renders the title as formatted plain text or as highlighted HTML, attaches the long-click
 * popup when enabled and then calls the bindExtra hook. Callers set the long-click, HTML-title and
 * subscribe flags, and these take effect only at the next bind.
 */
package com.belvalin.adapters.vh.recycler.news;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.dialog.comment.FavoriteActionPopup;
import com.belvalin.dialog.manager.DialogManager;
import com.belvalin.model.ActivityResultData;
import com.belvalin.mvp.ui.search.SearchHighlighter;
import com.belvalin.res.R;
import com.belvalin.utils.Logger;
import com.belvalin.utils.TextFormatter;
import com.belvalin.widgets.text.NewsTitleView;

public class NewsViewHolder extends RecyclerViewHolder {
    /**
     * The item last bound; the long-click popup and updateTitle read it, so it must be set before
     * either runs.
     */
    public NewsItem newsItem;
    public NewsTitleView titleView = null;
    boolean htmlTitle = false; // title contains html tags (search result items)
    protected ActivityResultData impressionListener;

    // click
    protected boolean longClickEnabled;
    protected boolean subscribeEnabled = true;  // whether the subscribe label may be shown

    public NewsViewHolder(View itemView) {
        super(itemView);

        titleView = findView(R.id.news_item_title_tv);
    }

    private static void addUserGroup(final NewsItem newsItem) {
        String userGroup = DialogManager.getInstance().getUserGroup();

        if (!TextUtils.isEmpty(userGroup)) {
            Logger.log("", "### us group : " + userGroup);
            newsItem.putBundleString("user_group", userGroup);
        }
    }

    protected void bindExtra(NewsItem newsItem) {
        // empty impl
    }

    public void bind(int pos, final NewsItem newsItem) {
        // Stored first because updateTitle and the long-click listener read the field, not the
        // argument.
        this.newsItem = newsItem;
        updateTitle();
        setLongClickTarget(itemView);
        bindExtra(newsItem);
    }

    /**
     * Attaches the listener only when long clicks are enabled, so setLongClickEnabled must come
     * before bind.
     */
    protected void setLongClickTarget(View v) {
        if (longClickEnabled && v != null) {
            v.setOnLongClickListener(longClickListener);
        }
    }

    public void bindNewsItem(final NewsItem newsItem, final int pos) {

        // Ads are skipped entirely; user-group data is added only to live or long videos, and only
        // when the data manager enables it.
        if (newsItem != null && !NewsItem.isAd(newsItem)) {

            boolean isUserGroupEnabled = BelvaLinApp.getInstance().getDataManager().isUserGroupEnabled();
            if (isUserGroupEnabled && (newsItem.isLiveVideo() || newsItem.isLongVideo())) {
                addUserGroup(newsItem);
            }

            if (null != titleView) {
                titleView.setNewsItem(newsItem, pos);
            }
        }
    }

    public void setNewsClickListener(final NewsItem item, final ItemCallback<NewsItem> dataCallback) {
        setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 23 items ignore clicks; a null item still reaches dispatchItemClick.
                if (item != null && item.type == 23) {
                    // items of type 23 don't respond to clicks
                    return;
                }

                dispatchItemClick(item, dataCallback);
            }
        });
    }

    public void setImpressionListener(ActivityResultData impressionListener) {
        this.impressionListener = impressionListener;
    }

    /**
     * With a null callback the click does nothing here; subclasses override this to act before the
     * callback.
     */
    protected void dispatchItemClick(final NewsItem item, final ItemCallback<NewsItem> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onClick(item);
        }
    }

    public void setHtmlTitle(boolean htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public void setLongClickEnabled(boolean enabled) {
        this.longClickEnabled = enabled;
    }

    /**
     * Opens a favourite-action popup anchored on the row for the bound item and consumes the long
     * click.
     */
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            FavoriteActionPopup popup = new FavoriteActionPopup(getContext(), NewsViewHolder.this.itemView);
            popup.setNewsItem(newsItem);
            popup.showAtAnchor();
            return true;
        }
    };

    public void setNotInterestedVisibility(int visibility) {

    }

    // Subscribe label
    public void setSubscribeEnabled(boolean subscribeEnabled) {
        this.subscribeEnabled = subscribeEnabled;
    }

    protected void updateTitle() {
        if (titleView != null && newsItem != null && !TextUtils.isEmpty(newsItem.title)) {
            // The HTML path replaces the item's stored title with the highlighted markup before
            // rendering it.
            if (htmlTitle) {
                newsItem.title = SearchHighlighter.highlight(newsItem);
                titleView.setText(Html.fromHtml(newsItem.title));
            } else {
                // Plain titles are trimmed and passed through the shared formatter.
                titleView.setText(TextFormatter.getInstance().format(newsItem.title.trim()));
            }
        }
    }
}
