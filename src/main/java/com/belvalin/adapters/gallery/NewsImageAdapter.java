/*
 * Feeds a ViewPager with ImageView pages built on demand from the chosen image list.
 * instantiateItem creates a view, starts its image load and records it. destroyItem cancels the
 * load and forgets the view. release does the same for every page still recorded, for when the
 * whole pager goes away.
 */
package com.belvalin.adapters.gallery;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the image browser for one news item: one image a page. The item's related images
 * are shown when it has any, else its top images.
 */
public class NewsImageAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<ImageItem> images;
    private final List<ImageView> pageViews = new ArrayList<>();

    public NewsImageAdapter(Activity activity, NewsItem newsItem) {
        this.activity = activity;
        // The list is held, not copied, so the page count follows it; relatedImages must not be
        // null here.
        this.images = newsItem.relatedImages.size() > 0 ? newsItem.relatedImages : newsItem.images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so the pager matches a view to its page by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoadHelper.getInstance().displayImage(images.get(position).url, imageView);
        // Recorded so release can reach pages the pager has not destroyed yet.
        pageViews.add(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        // The load is cancelled before removal so a late result is not set into a view that has
        // left the pager.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        container.removeView(imageView);
        pageViews.remove(imageView);
    }

    /**
     * Stops the loads of the pages still shown and lets go of their images.
     */
    public void release() {
        for (ImageView imageView : pageViews) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            // Clearing the drawable drops the view's reference to its bitmap even while the view
            // is still attached.
            imageView.setImageDrawable(null);
        }
        pageViews.clear();
    }
}
