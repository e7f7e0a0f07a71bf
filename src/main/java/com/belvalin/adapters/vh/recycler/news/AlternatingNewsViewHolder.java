/*
 * News row that fades in on every bind and paints its title, second title and image area in one of
 * two alternating colours, so neighbouring rows stand apart.
 */
package com.belvalin.adapters.vh.recycler.news;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

public class AlternatingNewsViewHolder extends NewsViewHolder {
    public TextView secondaryTitleView = findView(R.id.news_item_title_tv_2);
    private static final int oddColor = Color.parseColor("#e9e5eb");
    private static final int evenColor = Color.parseColor("#ece3e5");

    private View imageLayout = findView(R.id.news_image_layout);

    public AlternatingNewsViewHolder(View itemView) {
        super(itemView);
    }

    private void applyBackground(int color) {
        titleView.setBackgroundColor(color);
        secondaryTitleView.setBackgroundColor(color);
        imageLayout.setBackgroundColor(color);
    }

    @Override
    public void bind(int pos, NewsItem newsItem) {
        super.bind(pos, newsItem);
        // Runs on each bind, recycled holders included: alpha goes from 0.4 to 1 over 100 ms.
        final ObjectAnimator animator =
                ObjectAnimator.ofFloat(itemView, "alpha", 0.4f, 1);
        animator.setDuration(100);
        animator.start();

        // Position 0 gives (0+1)%2 = 1 and takes oddColor; position 1 takes evenColor.
        if ((pos + 1) % 2 == 0) {
            applyBackground(evenColor);
        }else {
            applyBackground(oddColor);
        }
    }
}
