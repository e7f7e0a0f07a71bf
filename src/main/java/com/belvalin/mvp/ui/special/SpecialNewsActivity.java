/*
 * Shows one topic's news list under a toolbar whose background changes with scrolling. initData
 * reads the topic NewsItem from the launching intent, puts its title in the toolbar, adds a
 * SpecialNewsFragment, and hands the fragment a scroll listener and the news source. It also
 * records a push open when a push id came along, and it cancels the notification. Each scroll adds
 * its dy to scrollOffset and recomputes the toolbar background, while the right toolbar button
 * opens the fragment presenter's share dialog for the same item. Without a news item in the
 * intent, initData sets up nothing.
 */
package com.belvalin.mvp.ui.special;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.mvp.ui.special.fragment.SpecialNewsFragment;
import com.belvalin.push.common.PushNotificationManager;
import com.belvalin.push.common.PushStatistics;
import com.belvalin.push.common.registry.PushRegistry;
import com.belvalin.res.R;

public class SpecialNewsActivity extends BaseActionBarActivity {
    private NewsItem newsItem;
    private SpecialNewsFragment newsFragment;
    /**
     * Toolbar height in pixels, read lazily on a scroll because it is 0 until the toolbar has been
     * laid out; 0 means not yet known.
     */
    private int scrollThreshold = 0;
    /**
     * Net vertical scroll of the list in pixels, summed from every onScrolled dy, so scrolling
     * back up lowers it.
     */
    private int scrollOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_news;
    }

    @Override
    protected void initData() {
        newsItem = DetailUtils.getNewsItem(getIntent());
        if (newsItem != null) {
            TextView pageTitle = findViewByIdAndCast(R.id.toolbar_title);
            pageTitle.setText(newsItem.title);

            newsFragment = SpecialNewsFragment.newInstance(newsItem);
            addFragment(R.id.special_news_container,
                        newsFragment);
            newsFragment.setScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrollOffset += dy;
                    updateActionBarBackground();
                }
            });

            String newsSource = getIntent().getStringExtra("news_source");
            newsFragment.setNewsSource(newsSource);

            // A push id in the intent means the screen was opened from a notification; the open is
            // recorded in the registry and logged with the source "topic".
            String pushId = getIntent().getStringExtra("push_id");
            if (!TextUtils.isEmpty(pushId)) {
                PushRegistry.getInstance().record(pushId);
                PushStatistics.logPushOpened(this, pushId, "topic");
            }

            // A missing extra gives 0, and cancelNotification is still called with it.
            int notifyId = getIntent().getIntExtra("notify_id", 0);
            PushNotificationManager.cancelNotification(notifyId);
            // Starts with the title background, the same as the below-threshold branch of
            // updateActionBarBackground.
            actionBar.setBackgroundResource(R.drawable.ic_video_title_bg);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // When rightButton is null, no share button is set up.
        if (rightButton != null) {
            rightButton.setImageResource(R.drawable.detail_menu_more_icon);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // newsFragment is created only in initData when the intent carried a news
                    // item; otherwise the click does nothing.
                    if (newsFragment != null) {
                        newsFragment.getPresenter().showShareDialog(newsItem);
                    }
                }
            });
        }
    }

    // Keeps the title background until the list has scrolled past the toolbar height, then turns it white
    private void updateActionBarBackground() {
        // Read once; if the toolbar has not been laid out yet, the height is still 0 and the next
        // scroll tries again.
        if (scrollThreshold == 0) {
            scrollThreshold = actionBar.getHeight();
        }

        if (scrollThreshold != 0) {
            // Both operands are ints, so the quotient is truncated before it becomes a float: with
            // threshold 100, offset 99 gives 0 (title background) and offset 150 gives 1 (white).
            float ratio = scrollOffset / scrollThreshold;
            if (ratio < 1.0f) {
                actionBar.setBackgroundResource(R.drawable.ic_video_title_bg);
            } else {
                actionBar.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToMainIfLastScreen();
    }
}
