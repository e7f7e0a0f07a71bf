/*
 * Maps a numeric news view type to a layout resource, then to the holder class that wraps the
 * inflated view. createHolder first inflates the layout that getLayoutId picks, then chooses the
 * holder in a second switch on the same type, so the two switches must agree for each type.
 * Several types share a layout but get different holders, and others share a holder over different
 * layouts. The factory has no fields, so one instance can serve every adapter.
 */
package com.belvalin.adapters.list2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.AlternatingNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.NewsSourceViewHolder;
import com.belvalin.adapters.vh.recycler.news.WebNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.image.SingleImageNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.image.GalleryNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.image.ImageNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.image.SingleImageHolder;
import com.belvalin.adapters.vh.recycler.news.image.MultiImageHolder;
import com.belvalin.adapters.vh.recycler.news.image.SharableNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.AppInstallAdLargeViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.ContentAdLargeViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.FacebookNativeAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.FacebookMediaAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeAppInstallAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.nativead.NativeContentAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.special.SpecialLabelViewHolder;
import com.belvalin.adapters.vh.recycler.news.tip.CategoryViewHolder;
import com.belvalin.adapters.vh.recycler.news.tip.LocalTipViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder2.DetailVideoHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder2.VideoHolder;
import com.belvalin.adapters.vh.recycler.news.video.gif.GifViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder.TintedYoutubeViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder.YoutubeViewHolder;
import com.belvalin.res.R;

class NewsViewFactory {
    /**
     * Any type not listed falls back to the one-image layout. Type 17 reaches this default, which
     * matches the image holder it gets in createHolder.
     */
    private int getLayoutId(final int viewType) {
        int layoutId;
        switch (viewType) {
            case 0:
                layoutId = R.layout.news_no_img_item;
                break;

            case 1:
                layoutId = R.layout.news_one_img_item;
                break;

            case 2:
                layoutId = R.layout.news_galary_item;
                break;

            case 3:
            // Types 3, 21 and 41 share the multi-image layout here and one multi-image holder in
            // createHolder.
            case 21:
            case 41:
                layoutId = R.layout.news_multi_img_item;
                break;

            case 4:
                layoutId = R.layout.news_last_time_read_layout;
                break;

            case 6:
                layoutId = R.layout.news_joke_item;
                break;

            case 7:
            // Types 7 and 28 share this layout, while 32 uses a list layout. All three get the
            // same native-ad holder.
            case 28:
                layoutId = R.layout.news_fb_ad_item_layout;
                break;

            case 8:
                layoutId = R.layout.news_choose_cate_layout;
                break;

            case 9:
                layoutId = R.layout.news_gif_item;
                break;

            case 11:
            case 20:
                layoutId = R.layout.news_big_img_item;
                break;

            case 15:
            // Types 15 and 39 share this video layout, but createHolder gives them different
            // holder classes.
            case 39:
                layoutId = R.layout.news_video_youtube_item;
                break;
            case 16:
                layoutId = R.layout.news_ad_media_item_layout;
                break;
            case 22:
            // Likewise, 22 and 40 share a layout but differ in holder.
            case 40:
                layoutId = R.layout.news_video_for_you_item;
                break;
            case 23:
                // Type 23 is the placeholder that hasPlaceholder checks for.
                layoutId = R.layout.news_placeholder_item;
                break;
            case 24:
            // 24 and 26 share the app-install ad layout, and 25 and 27 below share the content ad
            // layout. In createHolder, 26 and 27 get the Large holder classes, and 24 and 25 get
            // the regular ones.
            case 26:
                layoutId = R.layout.news_google_appinstall_ad_item_layout;
                break;
            case 25:
            case 27:
                layoutId = R.layout.news_google_content_ad_item_layout;
                break;
            case 29:
                layoutId = R.layout.news_inmob_media_ad_item_layout;
                break;
            case 30:
                layoutId = R.layout.news_special_item;
                break;
            case 32:
                layoutId = R.layout.news_fb_ad_list_item_layout;
                break;
            case 33:
                layoutId = R.layout.news_gif_item_for_you;
                break;
            case 35:
                layoutId = R.layout.news_item_webview_vh;
                break;
            case 36:
                layoutId = R.layout.for_u_local_tip_layout;
                break;
            case 38:
                layoutId = R.layout.news_girl_item;
                break;
            case 42:
                // Only type 42 uses the big one-image layout, yet its holder class is the same as
                // type 1's.
                layoutId = R.layout.news_one_big_img_item;
                break;
            default:
                layoutId = R.layout.news_one_img_item;
        }

        return layoutId;
    }

    NewsViewHolder createHolder(ViewGroup parent, final int viewType) {
        // The layout is inflated before the type is checked, so an unknown type still inflates the
        // fallback layout.
        final View view = inflateLayout(parent, getLayoutId(viewType));
        NewsViewHolder holder = null;

        switch (viewType) {
            case 0:
                holder = new NewsSourceViewHolder(view);
                break;

            case 1:
            case 17:
            case 42:
                holder = new ImageNewsViewHolder(view);
                break;

            case 2:
                holder = new GalleryNewsViewHolder(view);
                break;

            case 3:
            case 21:
            case 41:
                holder = new MultiImageHolder(view);
                break;

            case 4:
                // Type 4 gets the plain base holder class with no subclass.
                holder = new NewsViewHolder(view);
                break;

            case 6:
                holder = new SingleImageHolder(view);
                break;

            case 7:
            case 28:
            case 32:
                holder = new FacebookNativeAdViewHolder(view);
                break;

            case 8:
                holder = new CategoryViewHolder(view);
                break;

            case 9:
            // Both GIF types share one holder over two layouts.
            case 33:
                holder = new GifViewHolder(view);
                break;

            case 11:
            case 20:
                holder = new SingleImageNewsViewHolder(view);
                break;

            case 15:
                holder = new YoutubeViewHolder(view);
                break;

            case 16:
            // 16 and 29 have different ad layouts and one media-ad holder.
            case 29:
                holder = new FacebookMediaAdViewHolder(view);
                break;

            case 22:
                holder = new TintedYoutubeViewHolder(view);
                break;

            case 23:
                holder = new AlternatingNewsViewHolder(view);
                break;

            case 24:
                holder = new NativeAppInstallAdViewHolder(view);
                break;

            case 25:
                holder = new NativeContentAdViewHolder(view);
                break;

            case 26:
                holder = new AppInstallAdLargeViewHolder(view);
                break;

            case 27:
                holder = new ContentAdLargeViewHolder(view);
                break;

            case 30:
                holder = new SpecialLabelViewHolder(view);
                break;

            case 35:
                holder = new WebNewsViewHolder(view);
                break;

            case 36:
                holder = new LocalTipViewHolder(view);
                break;

            case 38:
                holder = new SharableNewsViewHolder(view);
                break;

            case 39:
                holder = new VideoHolder(view);
                break;

            case 40:
                holder = new DetailVideoHolder(view);
                break;

            // Any other type returns a null holder, after its view has already been inflated.
            default:
                break;
        }

        return holder;
    }

    /**
     * The view is inflated against the parent for its layout params but not attached, since the
     * RecyclerView attaches the row itself.
     */
    View inflateLayout(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
