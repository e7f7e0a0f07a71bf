/*
 * Fills a list view with one tappable row per channel item. Each row shows the channel name on a
 * rotating background color, with an icon loaded from a URL built from the channel keyword.
 * bindCategories stores the click listener in a field and attaches a new adapter. Every row click
 * reports its position through that stored listener. When an A/B flag is on, the icon's cached
 * copy is dropped before loading, and an out-of-memory error while loading clears the memory
 * cache.
 */
package com.belvalin.mvp.ui.main.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.adapters.list.BaseItemAdapter;
import com.belvalin.adapters.vh.base.BaseViewHolder;
import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.ChannelItem;
import com.belvalin.config.AbTestManager;
import com.belvalin.config.CateStore;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.res.R;
import com.belvalin.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryNavigator {
    /**
     * Nine row background colors, reused in order once the rows go past the end of the array.
     */
    private static final int[] CATEGORY_COLORS = {
            Color.parseColor("#f9bf45"),
            Color.parseColor("#00838f"),
            Color.parseColor("#66c3b1"),
            Color.parseColor("#2b80b9"),
            Color.parseColor("#b4316c"),
            Color.parseColor("#4e4f97"),
            Color.parseColor("#ed6767"),
            Color.parseColor("#3b5fc5"),
            Color.parseColor("#029688")
    };

    /**
     * Shared by every row of the last bound list; binding again replaces it for rows already on
     * screen too.
     */
    private CategoryClickListener listener;

    public interface CategoryClickListener {
        void onCategorySelected(int position);
    }

    public void bindCategories(ListView listView, List<ChannelItem> channelItems, CategoryClickListener listener) {
        // A null list view is ignored, and the previous listener is kept.
        if (listView != null) {
            this.listener = listener;
            final CategoryAdapter adapter = new CategoryAdapter();
            listView.setAdapter(adapter);
            adapter.addItems(channelItems);
        }
    }

    private class CategoryAdapter extends BaseItemAdapter<ChannelItem, CategoryViewHolder> {

        @Override
        protected CategoryViewHolder createViewHolder(ViewGroup parent, ChannelItem channelItem) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_drawer_cate, parent, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        protected void bindViewHolder(CategoryViewHolder vh, final int position, ChannelItem channelItem) {
            if (vh != null) {
                vh.title.setText(channelItem.name);
                // Position modulo nine picks the color, so position 10 gets index 1, the same as
                // position 1.
                vh.itemView.setBackgroundColor(CATEGORY_COLORS[position % CATEGORY_COLORS.length]);
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is the row's index in the items passed to
                            // bindCategories.
                            listener.onCategorySelected(position);
                        }
                    }
                });


                String icon_url = buildIconUrl(channelItem);
                Logger.debug("##", "cate_icon: " + icon_url);
                // With the flag on, the memory and disk copies are removed first, so the icon is
                // fetched again every time the row binds.
                if (AbTestManager.getInstance().isIconCacheClearEnabled()) {
                    clearIconCache(icon_url);
                }

                loadIcon(icon_url, vh.icon);
            }
        }

        /**
         * Uses the keyword, not the display name. A keyword equal to the stored local city,
         * ignoring case, becomes "local", so every city shares one icon. A null item or an empty
         * keyword gives an empty string.
         */
        private String buildIconUrl(ChannelItem channelItem) {
            final String localChannelName = CateStore.getInstance().getLocalCity();
            String cateName = channelItem != null ? channelItem.keyword : "";
            if (!TextUtils.isEmpty(localChannelName) && localChannelName.equalsIgnoreCase(cateName)) {
                // special case for local channel
                cateName = "local";
            }

            String icon_url = "";
            if (!TextUtils.isEmpty(cateName)) {
                icon_url = "http://static.app-cdn.example/icon/nav/" + cateName + ".png";
            }
            return icon_url;
        }

        private void clearIconCache(String iconUrl) {
            if (!TextUtils.isEmpty(iconUrl)) {
                // Any failure while evicting is printed and ignored, so the row still binds.
                try {
                    ImageLoader.getInstance().getMemoryCache().remove(iconUrl);
                    ImageLoader.getInstance().getDiskCache().remove(iconUrl);
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
        }

        private void loadIcon(String iconUrl, ImageView imageView) {
            try {
                ImageLoadHelper.getInstance()
                        .displayImage(iconUrl,
                                imageView,
                                ImageOptions.getCategoryLogoOptions());
            } catch (OutOfMemoryError thr) {
                thr.printStackTrace();
                ImageLoadHelper.getInstance().clearMemoryCache();
            }
        }
    }

    /**
     * Looks up the icon and name views once in the inflated row layout.
     */
    private class CategoryViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_cate_img);
            title = (TextView) itemView.findViewById(R.id.tv_cate_name);
        }
    }
}
