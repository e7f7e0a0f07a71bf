/*
 * Shared base for Google native ad rows. inflateAdLayout clears container and inflates either the
 * layout set through setLayoutId or a StyleResolver style, the media style for large ads. It then
 * repoints titleView, imageView, actionView, descView and iconView to the new children. The bind
 * helpers and sizeImage read those fields, so they must run after it. setNewsClickListener is
 * emptied, so the news click path is not attached.
 */
package com.belvalin.adapters.vh.recycler.news.nativead;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.ad.style.StyleResolver;
import com.belvalin.adapters.vh.recycler.news.image.ImageNewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

/**
 * Base for Google native ad rows. The ad layout is inflated into container on each bind instead
 * of in the constructor.
 */
public abstract class GoogleAdViewHolder extends ImageNewsViewHolder {

    protected ViewGroup container;
    protected TextView actionView;
    protected TextView descView;
    protected ImageView iconView;
    private int layoutId = 0;

    public GoogleAdViewHolder(View itemView) {
        super(itemView);
        itemView.setVisibility(View.VISIBLE);
        container = findView(R.id.google_ad_view);
    }

    @Override
    public void setNewsClickListener(NewsItem newsItem, ItemCallback<NewsItem> clickListener) {
        // do nothing
    }

    /**
     * Holds the image layout params from the last sizeImage call.
     */
    ViewGroup.LayoutParams imageParams;

    protected void bindIcon(String url) {
        if (!TextUtils.isEmpty(url) && iconView != null) {
            loadImage(url, iconView);
        }
    }

    protected void bindTitle(String headline, String desc) {
        String title = headline;
        // An empty headline falls back to the description, and the shown title is trimmed; the
        // description itself is set untrimmed.
        if (TextUtils.isEmpty(headline)) {
            title = desc;
        }
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
        }
        titleView.setText(title);
        if (descView != null) {
            descView.setText(desc);
        }
        adjustTitleLines(titleView, descView);
    }

    protected void bindImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadImage(url, imageView);
        }
    }

    protected void bindAction(String text) {
        if (actionView != null) {
            // Text shorter than two characters counts as missing and hides the button while
            // keeping its space.
            if (!TextUtils.isEmpty(text) && text.length() >= 2) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(text);
            } else {
                actionView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private int pickLayout(NewsItem item){
        // A null item, or one that is not large, gets the default style; a null item is passed on
        // to getDefaultStyle.
        if (item != null && item.isLargeAd()){
            return StyleResolver.getMediaStyle(item);
        }
        return StyleResolver.getDefaultStyle(item);
    }

    public void setLayoutId(int layoutId){
        this.layoutId = layoutId;
    }

    protected void inflateAdLayout(final NewsItem item) {
        container.removeAllViews();
        // 0 means no layout was set through setLayoutId.
        int res = layoutId != 0? layoutId : pickLayout(item);
        // The new layout is attached to container, so the findView calls below find the fresh
        // children.
        View.inflate(getContext(), res, container);
        titleView = findView(R.id.news_item_title_tv);
        imageView = findView(R.id.news_imageview);
        actionView = findView(R.id.news_ad_action_tv);
        descView = findView(R.id.news_ad_desc_tv);
        iconView = findView(R.id.news_icon_imageview);
    }

    protected void sizeImage(final NewsItem item) {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // If 24dp is 72 pixels on a 1080-pixel screen, the width is 1008 and the height is
        // 627*1008/1200 = 526.
        int maxWidth = screenWidth - DeviceUtils.dipToPx(getContext(), 24);
        imageParams = imageView.getLayoutParams();
        imageParams.width = maxWidth;

        // fixed 1200:627 aspect ratio
        int height = 627*maxWidth/1200;
        imageParams.height = height;
        imageView.setLayoutParams(imageParams);
    }

}
