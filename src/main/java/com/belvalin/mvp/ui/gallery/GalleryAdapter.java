/*
 * Feeds a RecyclerView of related gallery items from a list of NewsItem objects and picks each
 * row's layout from the item's refined type. getItemViewType returns that type, and
 * onCreateViewHolder maps it to one of three ad holders or a plain image-and-title holder.
 * onBindViewHolder then fills plain rows itself and hands NewsViewHolder rows their item. Plain
 * rows share one static set of shape image options; each ad holder creates its own. Row taps are
 * reported as positions to an optional ItemCallback.
 */
package com.belvalin.mvp.ui.gallery;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.FacebookNativeAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeAppInstallAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeContentAdViewHolder;
import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.res.R;
import com.belvalin.widgets.image.TopCropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<NewsItem> items;
    /**
     * Static, so every adapter instance shares it; each constructor call replaces the value that
     * all existing adapters use.
     */
    private static DisplayImageOptions displayOptions;
    /**
     * Stays null until setClickListener is called, and taps on plain rows are ignored until then.
     */
    ItemCallback<Integer> clickListener;

    public GalleryAdapter(List<NewsItem> items) {
        // The list is kept by reference, not copied, so later changes to it reach getItemCount and
        // binding.
        this.items = items;
        displayOptions = ImageOptions.createShapeOptions();
    }

    /**
     * Reads only the first image, so every item shown in a plain row needs a non-empty images list
     * or get(0) throws. The thumbnail URL is used when the thumbnail exists and its url is
     * non-empty; otherwise the full image URL is returned, even if that one is empty.
     */
    private String getImageUrl(NewsItem data) {
        ImageItem imageItem = data.images.get(0);

        ImageItem thumbnail = imageItem.thumbnail;
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail.url)) {
            return thumbnail.url;
        } else {
            return imageItem.url;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NewsItem data = items.get(position);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).title.setText(data.getContentText());
            ImageLoadHelper.getInstance().displayImage(getImageUrl(data), ((ItemViewHolder) holder).image, displayOptions);
            // The listener reads clickListener at tap time, so a listener set after binding still
            // gets clicks; the position it reports is the one captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }

                }
            });
        } else if (holder instanceof NewsViewHolder) {
            ((NewsViewHolder) holder).bind(position, data);
        }
    }

    public void setClickListener(ItemCallback<Integer> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The refined type returned here is the viewType that onCreateViewHolder switches on.
        return getItem(position).getTypeAfterRefine();
    }

    public NewsItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Keeps the left padding, clears top and right, and copies the left value to the bottom: a
     * left padding of 12 gives (12, 0, 0, 12). Layouts without gallery_ad_layout are left
     * untouched.
     */
    private void adjustAdPadding(View view) {
        View adLayout = view.findViewById(R.id.gallery_ad_layout);
        if (adLayout != null) {
            int padding = adLayout.getPaddingLeft();
            adLayout.setPadding(padding, 0, 0, padding);
        }
    }

    // 7: native ad, 24/26: app install ads, 25/27: content ads, anything else: a related news item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_relate_ad_layout, parent, false);
            return new GalleryAdHolder(view);
        } else if (viewType == 24 || viewType == 26) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_google_gallery_app_ad_item_layout, parent, false);
            // The app install and content ad layouts get their padding reshaped; the type 7 layout
            // does not.
            adjustAdPadding(view);
            // The anonymous subclass gives the ad's images the same shape options that plain rows
            // use.
            return new NativeAppInstallAdViewHolder(view) {
                @Override
                protected DisplayImageOptions createImageOptions() {
                    return ImageOptions.createShapeOptions();
                }
            };
        } else if (viewType == 25 || viewType == 27) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_google_gallery_content_ad_item_layout, parent, false);
            adjustAdPadding(view);
            return new NativeContentAdViewHolder(view) {
                @Override
                protected DisplayImageOptions createImageOptions() {
                    return ImageOptions.createShapeOptions();
                }
            };
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.galary_related_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    public static class GalleryAdHolder extends FacebookNativeAdViewHolder {
        public GalleryAdHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty, so this holder binds no call-to-action for the ad.
         */
        @Override
        protected void bindCta(NativeAdItem nativeAd) {

        }

        @Override
        protected DisplayImageOptions createImageOptions() {
            return ImageOptions.createShapeOptions();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TopCropImageView image;
        public TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so the inflated layout must hold these ids with
            // these view types or the casts fail.
            image = (TopCropImageView) itemView.findViewById(R.id.galary_imageview);
            title = (TextView) itemView.findViewById(R.id.title_tv);

        }
    }
}
