/*
 * Feeds a ListView with one row per news item: setItems replaces the whole list and asks the view
 * to redraw, and getView fills a row from the item at that position, reusing a recycled row when
 * there is one. The title passes through getTitle, which a subclass may override to show something
 * else.
 */
package com.belvalin.mvp.ui.newsdetail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of news for the lists around the detail screen (related news, search results, a media's
 * news): title, source and the first image.
 */
public class NewsRowAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setItems copies the caller's references in, so later changes to the
     * caller's list show only after setItems is called again.
     */
    private final List<NewsItem> items = new ArrayList<>();

    public void setItems(List<NewsItem> news) {
        items.clear();
        items.addAll(news);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so they are not stable across calls to setItems.
        return position;
    }

    protected CharSequence getTitle(NewsItem item) {
        return item.title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_row_item, parent, false);
        }
        NewsItem item = getItem(position);
        ((TextView) view.findViewById(R.id.news_row_title)).setText(getTitle(item));
        ((TextView) view.findViewById(R.id.news_row_source)).setText(item.source);
        ImageView imageView = (ImageView) view.findViewById(R.id.news_row_image);
        // Every part of the row is set on each call, including the image's visibility, because a
        // recycled row still shows its last item. No images, or a first image with an empty url,
        // hides the image.
        String imageUrl = item.images.size() > 0 ? item.images.get(0).url : "";
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoadHelper.getInstance().displayImage(imageUrl, imageView);
        }
        return view;
    }
}
