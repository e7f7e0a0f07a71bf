/*
 * News row that adds a source line, a relative time, a comment count and hot, offline and
 * subscribe labels to the title that NewsViewHolder binds. bind builds one NewsActionBinder per
 * holder the first time it runs, then hands the item to it, to the parent bind and to the label
 * helpers in turn. Title colours and the label text size live in static fields that the first
 * constructor fills and every instance shares. A click marks the item read and greys its title
 * before the click callback runs.
 */
package com.belvalin.adapters.vh.recycler.news;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belvalin.adapters.newsaction.NewsActionBinder;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.TextSizeManager;
import com.belvalin.utils.time.ShortRelativeTimeFormatter;
import com.belvalin.utils.click.ActionGuard;

public class NewsSourceViewHolder extends NewsViewHolder {
    public TextView sourceView = null;
    public TextView commentTimeView;
    public TextView offlineLabel;
    public TextView hotLabel;
    public TextView commentCountView;
    public TextView subscribeLabel;
    public View notInterestedButton = null;
    /**
     * bind fills the source, time and comment count only while this is false.
     */
    protected boolean sourceLoaded = false;
    protected NewsActionBinder itemBinder;

    /**
     * Static caches shared by every holder; -1 means not loaded yet, and the first constructor
     * fills them from the device and the resources.
     */
    private static int hotLabelTextSize = -1;
    protected static int dayTitleColor = -1;
    protected static int readTitleColor = -1;

    public NewsSourceViewHolder(View itemView) {
        super(itemView);

        sourceView = findView(R.id.news_source_tv);
        notInterestedButton = findView(R.id.news_not_interesting_btn);
        commentTimeView = findView(R.id.news_comment_time_tv);
        offlineLabel = findView(R.id.news_offline_item_tv); //离线新闻
        hotLabel = findView(R.id.news_hot_label);
        commentCountView = findView(R.id.news_comment_count_tv);
        subscribeLabel = findView(R.id.news_subscribe_label);

        if (hotLabelTextSize < 0) {
            hotLabelTextSize = DeviceUtils.dipToPx(getContext(), 13.0F); // 13dp -> px
        }

        // readTitleColor is filled in the same branch, so testing dayTitleColor alone covers both.
        if (dayTitleColor == -1) {
            dayTitleColor = getContext().getResources().getColor(R.color.day_news_title_color);
            readTitleColor = Color.parseColor("#999999");
        }
    }

    /**
     * Trending is checked first, so an item that is both trending and hot shows the trending text;
     * a null context or item gives an empty string.
     */
    private static String getLabelText(Context context, NewsItem newsItem) {
        if (context == null || newsItem == null) return "";

        if (newsItem.trending) return context.getString(R.string.trending_label);

        if (newsItem.isHot) return context.getString(R.string.hot_label);

        return "";
    }

    private void updateOfflineLabel(NewsItem newsItem) {
        if (offlineLabel == null) return;

        // Hidden in long-click mode and for items that are not offline recommendations, which also
        // clears a label left by an earlier bind of this recycled holder.
        if (longClickEnabled || !isOfflineItem(newsItem)) {
            offlineLabel.setVisibility(View.GONE);
            return;
        }

        String text = getContext().getString(R.string.offline_label);
        if (!TextUtils.isEmpty(newsItem.tag)) {
            text += " - " + newsItem.tag;
        } else {
            text += " - " + getContext().getString(R.string.for_you);
        }
        offlineLabel.setText(text);
        offlineLabel.setVisibility(View.VISIBLE);
    }

    private boolean isOfflineItem(NewsItem newsItem) {
        return newsItem.offline && "rec".equals(newsItem.channel) && !TextUtils.isEmpty(newsItem.tag);
    }

    private void updateSubscribeLabel(NewsItem newsItem) {
        // When the subscribe label is disabled, the view is left as it is, not hidden.
        if (subscribeLabel == null || !subscribeEnabled) return;

        boolean show = isSubscribed(newsItem);
        subscribeLabel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected NewsActionBinder createItemBinder() {
        return new NewsActionBinder(itemView);
    }

    @Override
    public void bind(int pos, NewsItem newsItem) {
        // The binder is made once per holder and reused for every later item; subclasses can
        // supply their own through createItemBinder.
        if (itemBinder == null) {
            itemBinder = createItemBinder();
            itemBinder.attachLikeButton(itemView);
        }

        // The formatter gets its context before anything formats the item's time.
        ShortRelativeTimeFormatter.getInstance().setContext(MainActivity.getInstance());
        itemBinder.bind(newsItem, pos);
        itemBinder.setFromFavorites(longClickEnabled);
        // The parent bind sets the title text, so the text size and the read colour are applied
        // after it.
        super.bind(pos, newsItem);
        TextSizeManager.getInstance().applyTextSize(titleView);
        setTitleDimmed(newsItem.read);

        if (!sourceLoaded) {
            bindSource(newsItem);
        }

        if (hotLabel != null) {
            bindHotLabel(newsItem);
        }

        updateOfflineLabel(newsItem);
        updateSubscribeLabel(newsItem);

        // Enlarges the tap area of the not-interested button by 10 on each bind.
        ActionGuard.expandTouchArea(notInterestedButton, 10);
    }

    /**
     * 根据文字行数来具体的设置标题和来源的显示行数
     */
    protected void adjustTitleLines(final TextView title, final TextView source) {
        if (source == null || title == null) {
            return;
        }
        // Posted so the line count is read after the title has been laid out; before layout
        // getLineCount returns 0.
        title.post(new Runnable() {
            @Override
            public void run() {
                // The two views share three lines: a title of two or more lines is cut to two with
                // a one-line source, otherwise the title gets one line and the source two.
                if (title.getLineCount() >= 2) {
                    title.setMaxLines(2);
                    source.setMaxLines(1);
                }else {
                    title.setMaxLines(1);
                    source.setMaxLines(2);
                }
            }
        });
    }

    // trending news whose trending label is enabled
    protected boolean isTrending(NewsItem newsItem) {
        return newsItem.trending && newsItem.trendingLabelEnabled;
    }

    // simple impl
    protected boolean isSubscribed(final NewsItem newsItem) {

        return newsItem.subscribed != null && newsItem.subscribed;
    }

    protected void bindHotLabel(final NewsItem newsItem) {
        // A hot item always shows the label; an item that is not hot shows it only when it is
        // trending with its label enabled, and otherwise the label is hidden.
        if (newsItem.isHot) {
            // top hot or trending news
            hotLabel.setText(getLabelText(getContext(), newsItem));
            hotLabel.setVisibility(View.VISIBLE);

        } else if (isTrending(newsItem)) {
            hotLabel.setText(getLabelText(getContext(), newsItem));
            hotLabel.setVisibility(View.VISIBLE);
        } else {
            hotLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void dispatchItemClick(NewsItem item, final ItemCallback<NewsItem> dataCallback) {
        // The item is marked read first, so the title is already dimmed when the click callback
        // runs.
        markRead(item);
        super.dispatchItemClick(item, dataCallback);
    }

    @Override
    public void setNotInterestedVisibility(int visibility) {
        if (null != notInterestedButton) {
            notInterestedButton.setVisibility(visibility);
        }
    }

    protected void bindSource(final NewsItem newsItem) {
        if (sourceView != null) {
            sourceView.setText(newsItem.source);
            sourceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        if (commentTimeView != null) {
            commentTimeView.setText(ShortRelativeTimeFormatter.getInstance().formatEpochSeconds(newsItem.timeStamp));
            commentTimeView.setVisibility(View.VISIBLE);
        }

        setCommentCount(newsItem.commentCount);
    }

    protected void setCommentCount(int count) {
        if (commentCountView != null) {
            // A zero or negative count hides the view instead of showing 0.
            if (count > 0) {
                commentCountView.setText(String.valueOf(count));
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }
        }
    }

    protected void markRead(NewsItem newsItem) {

        newsItem.read = true;

        // Items whose refined type is 4 keep their title colour, though their read flag is still
        // set.
        if (newsItem.getTypeAfterRefine() != 4) {
            if (titleView != null) {
                titleView.setTextColor(readTitleColor);
            }
        }
    }

    public void setTitleDimmed(boolean dimmed) {
        if (titleView != null) {
            // bind calls this with the item's read flag, so a recycled holder goes back to the day
            // colour for unread items.
            int color = dimmed ? readTitleColor : dayTitleColor;
            titleView.setTextColor(color);
        }
    }
}
