/*
 * Card-style news row that allows crops and sizes its image to the picture's own proportions
 * within a screen-based cap, drawn with rounded corners. Taps on the title or the card open the
 * detail through itemBinder, which the first bind creates with a like button and the favorites
 * flag. The triangle layout shares the item to WhatsApp, logs the share to analytics and sends
 * share statistics. These are tagged "detail" after markFromDetail was called and "list"
 * otherwise. The size cap is static: the first instance computes it and later ones share it.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belvalin.adapters.imagesize.ImageSizeCalculator;
import com.belvalin.adapters.newsaction.NewsActionBinder;
import com.belvalin.adapters.newsaction.NewsActionMoreBinder;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.presenter.SocialPresenter;
import com.belvalin.mvp.ui.main.newslist.utils.RoundedCornerDisplayer;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * New Style for BelvaLin. Card like
 * <p/>
 */
public class SharableNewsViewHolder extends ImageNewsViewHolder {

    private DisplayImageOptions imageOptions;
    private ImageButton whatsappButton;
    /**
     * Field initializers run after super(itemView) returns and before the constructor body.
     */
    private View dividerView = findView(R.id.news_divide_line_view);
    private FrameLayout triangleLayout = findView(R.id.image_triangle_layout);
    private boolean fromDetail = false;
    private int position;

    /**
     * Reads itemBinder and newsItem at click time, so it opens whatever item was bound last.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            itemBinder.openDetail(newsItem);
        }
    };

    public SharableNewsViewHolder(View itemView) {
        super(itemView);

        whatsappButton = findView(R.id.news_action_whatsapp_btn);
        bindShareClicks(itemView);

        // Zero means the cap is not yet set. On a 1080x1920 screen, maxWidth is 1080 minus 30dp in
        // pixels and maxHeight is 1.5 × 1920 = 2880.
        if(maxWidth <= 0) {
            Point screenSize = DeviceUtils.getScreenSize(getContext());
            maxWidth = screenSize.x - DeviceUtils.dipToPx(getContext(), 30);
            maxHeight = (int)(1.5f * screenSize.y);
        }
    }

    private void bindShareClicks(final View itemView) {
        if (titleView != null) {
            titleView.setOnClickListener(clickListener);
        }
        itemView.setOnClickListener(clickListener);

        if (whatsappButton != null) {
            // The separate WhatsApp button is hidden; sharing goes through the triangle layout.
            whatsappButton.setVisibility(View.GONE);
        }

        if(triangleLayout != null) {
            triangleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new SocialPresenter from MainActivity.getInstance() and
                    // attaches it to this context before sharing.
                    SocialPresenter  presenter = new SocialPresenter(MainActivity.getInstance());
                    presenter.attach(getContext(), null);

                    presenter.shareToWhatsApp(newsItem);
                    //logShare
                    String fromPage;
                    if(fromDetail) {
                        fromPage = "detail";
                    }
                    else {
                        fromPage = "list";
                    }
                    AnalyticsEvents.logShare(fromPage, "whatsapp", newsItem.itemType);

                    NewsDetailPresenter.sendShareStatistics(newsItem, position, "whatsapp", fromPage);
                }
            });
        }
    }

    /**
     * Static caps shared by all instances; the constructor fills them once.
     */
    private static int maxWidth = 0;
    private static int maxHeight = 0;

    private void sizeImage(ImageItem image) {
        // The image view's parent must give it RelativeLayout.LayoutParams, or this cast throws.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The size comes from ImageSizeCalculator, using the picture's width and height and the
        // two shared caps.
        int[] imageSize = ImageSizeCalculator.computeCappedSize(image.width, image.height, maxWidth, maxHeight);
        imageParams.width = imageSize[0];
        imageParams.height = imageSize[1];
        imageView.setLayoutParams(imageParams);
    }

    @Override
    protected NewsActionBinder createItemBinder() {
        NewsActionMoreBinder itemBinder = new NewsActionMoreBinder(itemView);
        itemBinder.findViews();
        return itemBinder;
    }

    @Override
    protected DisplayImageOptions createImageOptions() {
        // Built once per holder on first use and then reused. RGB_565 stores two bytes per pixel,
        // and both loading and failure show the same placeholder drawable.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .showImageOnLoading(placeholderRes())
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(placeholderRes())
                    .displayer(new RoundedCornerDisplayer(600))
                    .build();
        }
        return imageOptions;
    }

    @Override
    protected boolean allowsCrop(ImageItem image) {
        // Crops are allowed, so pickImage keeps the given ImageItem unless the item asks for the
        // original.
        return true;
    }

    @Override
    protected int placeholderRes() {
        return R.drawable.imageloading_color_image;
    }

    public void hideActionViews() {
        // INVISIBLE keeps the divider's space in the layout, unlike GONE.
        if (dividerView != null) {
            dividerView.setVisibility(View.INVISIBLE);
        }
        if (itemBinder != null){
            // itemBinder is null until the first bind, so a call before that hides only the
            // divider.
            itemBinder.hideViews();
        }
    }

    public void markFromDetail() {
        fromDetail = true;
    }
    @Override
    public void bind(int pos, NewsItem newsItem) {
        // super.bind loads the image first; the layout size is then set from the same first image,
        // picked again here.
        super.bind(pos, newsItem);

        position = pos;
        ImageItem image = pickFirstImage(newsItem);
        sizeImage(image);

        if(titleView != null) {
            // An empty title hides the title view and clears its text, so a recycled card shows no
            // earlier title.
            if(!TextUtils.isEmpty(this.newsItem.title)) {
                titleView.setText(this.newsItem.title);
                titleView.setVisibility(View.VISIBLE);
            }
            else {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            }
        }

        // The binder is created only once, and the favorites flag is read at that moment, so a
        // later change to longClickEnabled does not reach it.
        if (itemBinder == null) {
            itemBinder = createItemBinder();
            itemBinder.attachLikeButton(itemView);
            itemBinder.setFromFavorites(longClickEnabled);
        }
        itemBinder.bind(newsItem, pos);
    }

}
