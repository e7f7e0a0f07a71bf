/*
 * Builds the detail header from a layout and keeps its parts for the detail screen. bindNews fills
 * the title, the media bar and the cover from a news item. The height methods add up the laid-out
 * parts, so callers can tell where the title, the top ad and the article page end. Subclasses
 * change only the layout through getLayoutId, or add to bindNews. Views that a layout lacks, such
 * as the cover, are null.
 */
package com.belvalin.mvp.ui.newsdetail.headers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.newsdetail.widgets.DetailTitleView;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.res.R;
import com.belvalin.utils.time.ShortRelativeTimeFormatter;

/**
 * The head of the detail list, above the related news: the cover image (hidden for articles,
 * whose images are in the page), the title, the media bar (source and time), a slot for a top ad,
 * and the page of the article in a QuickView.
 */
public class DetailHeaderView extends LinearLayout {

    protected final Activity activity;
    protected ImageView coverImageView;
    protected DetailTitleView titleView;
    protected View newsSubscribeView;
    protected ImageView mediaAvatarView;
    protected TextView mediaNameView;
    protected TextView timeView;
    protected View topAdLayout;
    protected QuickView quickView;

    public DetailHeaderView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        // getLayoutId is called here, from the constructor, so an override runs before its own
        // class's fields are set and must not read them.
        LayoutInflater.from(activity).inflate(getLayoutId(), this, true);
        // findViewById gives null when the layout has no such view, which is why every use of the
        // cover checks it for null.
        coverImageView = (ImageView) findViewById(R.id.cover);
        titleView = (DetailTitleView) findViewById(R.id.detail_header_title);
        newsSubscribeView = findViewById(R.id.detail_media_bar);
        mediaAvatarView = (ImageView) findViewById(R.id.detail_media_avatar);
        mediaNameView = (TextView) findViewById(R.id.detail_media_name);
        timeView = (TextView) findViewById(R.id.detail_news_time);
        topAdLayout = findViewById(R.id.detail_top_ad_layout);
        quickView = (QuickView) findViewById(R.id.detail_quick_view);
    }

    protected int getLayoutId() {
        return R.layout.news_detail_header;
    }

    /**
     * Shows the item's title and media bar, and loads the cover when the cover is shown.
     */
    public void bindNews(NewsItem newsItem) {
        titleView.setText(newsItem.title);
        // The media's name wins; the source is shown only when the name is null or empty.
        mediaNameView.setText(TextUtils.isEmpty(newsItem.mediaName) ? newsItem.source : newsItem.mediaName);
        timeView.setText(ShortRelativeTimeFormatter.getInstance().formatEpochSeconds(newsItem.timeStamp));
        // With no avatar url, the avatar view keeps whatever it showed before.
        if (!TextUtils.isEmpty(newsItem.mediaAvatar)) {
            ImageLoadHelper.getInstance().displayImage(newsItem.mediaAvatar, mediaAvatarView);
        }
        // A cover that is missing or not visible loads nothing.
        if (coverImageView != null && coverImageView.getVisibility() == View.VISIBLE) {
            String coverUrl = getCoverUrl(newsItem);
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoadHelper.getInstance().displayImage(coverUrl, coverImageView);
            }
        }
    }

    /**
     * The first image of the item, or of its related images when it has no top image.
     */
    protected String getCoverUrl(NewsItem newsItem) {
        if (newsItem.images.size() > 0) {
            return newsItem.images.get(0).url;
        }
        // Gives the empty string when both lists are empty, so bindNews then loads no cover.
        return newsItem.relatedImages.size() > 0 ? newsItem.relatedImages.get(0).url : "";
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public DetailTitleView getTitleView() {
        return titleView;
    }

    public View getNewsSubscribeView() {
        return newsSubscribeView;
    }

    public QuickView getDetailQuickView() {
        return quickView;
    }

    /**
     * The height of what stands above the top ad and the page: the cover, the title and the media
     * bar.
     */
    public int getTitleAndMediaHeight() {
        // Heights are 0 until the views are laid out. Example: a 120 px title and an 80 px media
        // bar with a visible 400 px cover give 600. An invisible or gone cover adds nothing.
        int height = titleView.getHeight() + newsSubscribeView.getHeight();
        if (coverImageView != null && coverImageView.getVisibility() == View.VISIBLE) {
            height += coverImageView.getHeight();
        }
        return height;
    }

    public int getTopAdLayoutHeight() {
        // A gone slot takes no space, so it counts as 0 whatever height it had last.
        return topAdLayout.getVisibility() == View.GONE ? 0 : topAdLayout.getHeight();
    }

    /**
     * The height from the top of the header to the end of the article page.
     */
    public int getArticleAreaHeight() {
        // The page's height comes from QuickView's web view, not from the view's own height.
        // Example: 600 above, a 150 px top ad and a 2000 px page give 2750.
        int pageHeight = quickView.getVisibility() == View.GONE ? 0 : quickView.getWebViewHeight();
        return getTitleAndMediaHeight() + getTopAdLayoutHeight() + pageHeight;
    }
}
