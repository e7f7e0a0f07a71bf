/*
 * Renders a news row like its single-image parent, with extra styling: the label gets a vector
 * drawable background, the title is drawn in white, and the comment-time view is hidden. Marking
 * the row read only sets the item's read flag.
 */
package com.belvalin.adapters.vh.recycler.news.special;

import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.image.SingleImageNewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

public class SpecialLabelViewHolder extends SingleImageNewsViewHolder {

    TextView specialLabel;

    public SpecialLabelViewHolder(View itemView) {
        super(itemView);

        specialLabel = findView(R.id.tv_special_label);

        applyLabelBackground();
    }

    private void applyLabelBackground() {
        // VectorDrawableCompat.create returns null when the resource cannot be inflated, so the
        // drawable is checked along with the label before it is applied.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getContext().getResources(), R.drawable.bg_in_the_news_vector, getContext().getTheme());
        if (specialLabel != null && drawable != null) {
            specialLabel.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void bind(int pos, NewsItem newsItem) {
        super.bind(pos, newsItem);
        // Set after super.bind so it overrides any title color the parent applies.
        titleView.setTextColor(Color.WHITE);
        if (commentTimeView != null) {
            commentTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not call super, so only the read flag is set.
     */
    @Override
    protected void markRead(NewsItem newsItem) {
        //不执行阅读逻辑
        newsItem.read = true;
    }
}
