/*
 * Large Google app-install ad row. After the parent bind, standard-size ads get the fixed 1200:627
 * image size. The empty adjustTitleLines leaves the title and description lines unadjusted.
 */
package com.belvalin.adapters.vh.recycler.news.nativead;

import android.view.View;
import android.widget.TextView;

import com.belvalin.ad.style.StyleResolver;
import com.belvalin.beans.NewsItem;

public class AppInstallAdLargeViewHolder extends NativeAppInstallAdViewHolder {
    public AppInstallAdLargeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int pos, NewsItem newsItem) {
        super.bind(pos, newsItem);
        if (StyleResolver.isStandardSize(newsItem)){
            sizeImage(newsItem);
        }
    }

    @Override
    protected void adjustTitleLines(TextView titleTv, TextView descTv) {
    }
}
