/*
 * Shows a news item as a wide gallery row of up to three images and routes its taps. A tap on the
 * row opens GalleryBrowserActivity and reports the read; a tap on the comment count opens
 * CommentsActivity. bind stores the adapter position in the position field, which
 * dispatchItemClick later puts into the browser intent. reportRead is static and uses the
 * class-level newsRepository. It either sends only the read log, or fetches the item's detail and
 * posts the merged item on the EventBus.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.base.AbstractVideoViewHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.NewsRepository;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.mvp.ui.comments.CommentsActivity;
import com.belvalin.mvp.ui.gallery.GalleryBrowserActivity;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.TextFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

public class GalleryNewsViewHolder extends MultiImageHolder {
    private int position;

    public GalleryNewsViewHolder(View itemView) {
        super(itemView);

        multiImageView.setMaxImageCount(3);
        multiImageView.setGalleryView(true);
    }

    /**
     * Turns the favorite flag into the news_source value that is stored on the item and put into
     * the browser intent.
     */
    private static String sourceName(boolean fromFavorite) {
        return fromFavorite ? "favorite" : "main";
    }

    public static void reportRead(final NewsItem newsItem, boolean fromFavorite) {
        newsItem.extras.putString("news_source", sourceName(fromFavorite));

        // An item already marked read, or a user who is not logged in, gets only the read log and
        // no detail request.
        if (newsItem.read || !BelvaLinApp.getInstance().getDataManager().isLoggedIn()) {
            NewsDetailPresenter.sendReadLogOnly(newsItem);
            return;
        }

        newsRepository.fetchNewsDetail(
                newsItem,
                new ResultCallback<NewsItem>() {
                    @Override
                    public void onComplete(RequestContext ctx, NewsItem fetched) {
                        // A null result, or one with empty extras, is ignored, so the list item
                        // keeps its current state. Otherwise fetched takes data from the list item
                        // first, then the list item copies state back from fetched, and fetched is
                        // posted as a request.
                        if (fetched != null && !fetched.isExtraEmpty()) {
                            fetched.copyFrom(newsItem);
                            newsItem.copyStateFrom(fetched);

                            EventBus.getDefault().post(NewsItemRequest.createWithAction(fetched, 7));
                        }
                    }
                });
    }

    /**
     * Computed on the first call and then shared by every instance: the screen width by 210dp in
     * pixels, so a 1080-pixel-wide screen gives 1080 by the pixel value of 210dp. The count
     * argument is not read, so every image count gets this size.
     */
    private static int[] gallerySize = null;

    @Override
    protected int[] getImageSize(int count) {
        if (gallerySize == null) {
            gallerySize = new int[] { DeviceUtils.getScreenWidth(getContext()), DeviceUtils.dipToPx(getContext(), 210) };
        }
        return gallerySize;
    }

    @Override
    protected DisplayImageOptions createImageOptions() {
        return ImageOptions.getRotatingColorOptions();
    }

    /**
     * Static, so reportRead can use it without an instance; it is created when the class is
     * initialized.
     */
    private static NewsRepository newsRepository = ApiProvider.getNewsRepository();

    @Override
    protected void dispatchItemClick(NewsItem newsItem, ItemCallback<NewsItem> clickListener) {
        // The item is marked read and set as the current detail item before the browser starts.
        // longClickEnabled is passed as the fromFavorite flag, so holders with long click enabled
        // report the source "favorite".
        markRead(newsItem);
        Intent browserIntent = new Intent(getContext(), GalleryBrowserActivity.class);
        browserIntent.putExtra("news_position", position);
        browserIntent.putExtra("news_source", sourceName(longClickEnabled));

        DetailUtils.setCurrentItem(newsItem);
        getContext().startActivity(browserIntent);
        ((Activity) getContext()).overridePendingTransition(R.anim.dialog_enter_anim, 0);

        reportRead(newsItem, longClickEnabled);
        AbstractVideoViewHolder.postItemOpened(this.newsItem);
    }

    @Override
    protected void bindExtra(NewsItem newsItem) {
        // An empty label, or the literal text "null" in any case, is not written to hotLabel; the
        // label is made visible either way.
        if (!TextUtils.isEmpty(newsItem.label) && !newsItem.label.equalsIgnoreCase("null")) {
            hotLabel.setText(newsItem.label);
        }
        hotLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(final int pos, final NewsItem newsItem) {
        super.bind(pos, newsItem);
        // Saved for dispatchItemClick, which sends it as news_position.
        position = pos;
        titleView.setText(TextFormatter.getInstance().format(newsItem.title));
        setCommentCount(newsItem.commentCount);
        // pos and newsItem are captured on each bind, so a recycled holder's listener opens
        // comments for the item it was last bound to.
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent commentIntent = new Intent(getContext(), CommentsActivity.class);
                commentIntent.putExtra("list_pos", pos);
                // Posted sticky before startActivity, so CommentsActivity can still receive the
                // request if it subscribes after the post.
                EventBus.getDefault().postSticky(NewsItemRequest.create(newsItem));
                getContext().startActivity(commentIntent);
            }
        });
    }
}
