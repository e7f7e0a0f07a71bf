/*
 * Shows a news item with a title and one image, plus a badge for animated images. bind sets the
 * title, keeps the position and item, then sizes and loads the image chosen by pickFirstImage. It
 * also binds an itemBinder that is created on the first bind and reused. Tapping the image starts
 * a new ImpressionTracker, opens a dialog for animated images or an image browser for others, and
 * reports the click. Dismissing either view tracks through that tracker. The display options and
 * screen width are static and shared by all holders.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvalin.adapters.gallery.NewsImageAdapter;
import com.belvalin.adapters.vh.recycler.news.sizing.ImageSizeCalculator;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.dialog.ImageDialog;
import com.belvalin.monitor.impression.ImpressionTracker;
import com.belvalin.mvp.ui.main.newslist.utils.RoundedCornerDisplayer;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.TextFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SingleImageHolder extends ImageNewsViewHolder {

  public ImageView typeBadge;
  /**
   * Built on the first createImageOptions call and reused by every holder.
   */
  private static DisplayImageOptions displayOptions;
  /**
   * Set once from DeviceUtils.getScreenWidth on the first holder's context. -1 means it has not been
   * read yet.
   */
  private static int screenWidth = -1;

  /**
   * Replaced on each image click; dismissListener reports through the latest one.
   */
  private ImpressionTracker impressionTracker;

  /**
   * Stored by bind for the tracker created on click.
   */
  private int position;

  public SingleImageHolder(View itemView) {
    super(itemView);
    imageView = findView(R.id.news_joke_imageview);
    typeBadge = findView(R.id.news_joke_imagetype);

    // Only the first holder reads the width; later ones reuse it.
    if (screenWidth < 0) {
      screenWidth = DeviceUtils.getScreenWidth(getContext());
    }
  }

  private void resizeView(ImageView view, ImageItem image) {
    Point size = ImageSizeCalculator.getInstance().calculateSize(getContext(), image);
    // The cast requires the image view's parent to be a FrameLayout.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
    params.width = size.x;
    params.height = size.y;
    view.setLayoutParams(params);
  }

  /**
   * Shared by the dialog and the browser; on dismiss it reports the latest click's tracker with
   * 1.0 and "main".
   */
  DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialog) {
      if (impressionTracker != null) {
        impressionTracker.track(1.0F, "main");
      }
    }
  };

  private void updateTypeVisibility(ImageItem img) {
    // Only non-animated images hide the badge here; for animated ones it keeps its prior state
    // until loadingListener shows it.
    if (!img.isAnimated()) {
      typeBadge.setVisibility(View.GONE);
    }
  }

  ImageLoadingListener loadingListener = new SimpleImageLoadingListener() {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      // Runs only for animated images, since bindImage passes this listener only for them.
      typeBadge.setImageResource(R.drawable.image_type);
      typeBadge.setVisibility(View.VISIBLE);
    }
  };

  private void showDialog(ImageItem img) {
    ImageDialog dialog = new ImageDialog(getContext());
    dialog.setCanceledOnTouchOutside(true);
    dialog.setImage(img);
    dialog.setOnDismissListener(dismissListener);
    dialog.show();
  }

  private void bindImage(NewsItem newsItem) {
    // An empty list hides the image view and sets no image.
    if (newsItem.images.size() > 0) {
      ImageItem img = pickFirstImage(newsItem);
      updateTypeVisibility(img);
      resizeView(imageView, img);
      loadImage(img.url, imageView, img.isAnimated() ? loadingListener : null);
      imageView.setVisibility(View.VISIBLE);
    } else {
      // With no images the image view is hidden; the next item with images shows it again.
      imageView.setVisibility(View.GONE);
    }
  }

  private void onImageClick(NewsItem newsItem) {
    ImageItem imageItem = newsItem.images.get(0);
    // The tracker gets the stored newsItem and position from the last bind, with the click time as
    // its start.
    impressionTracker = new ImpressionTracker(this.newsItem, position);
    impressionTracker.setStartTime(System.currentTimeMillis());
    if (imageItem.isAnimated()) {
      showDialog(imageItem);
    } else {
      showBrowser(newsItem);
    }

    // Click and read are reported whichever view was opened.
    itemBinder.reportClick(newsItem);
    itemBinder.logReadArticle(newsItem);
  }

  private void showBrowser(NewsItem newsItem) {
    com.simple.imagebrowser.ImageBrowserDialog browser = new com.simple.imagebrowser.ImageBrowserDialog(getContext(), 0);
    // Points relatedImages at the same list object as images, which changes the item itself, before the
    // adapter is built from it.
    newsItem.relatedImages = newsItem.images;
    // The cast requires the holder's context to be an Activity.
    browser.setAdapter(new NewsImageAdapter((Activity) getContext(), newsItem));
    browser.setOnDismissListener(dismissListener);
    browser.show();
  }

  @Override
  protected DisplayImageOptions createImageOptions() {
    if (displayOptions == null) {
      // Caches in memory and on disc, uses RGB_565 (2 bytes per pixel), and shows the same
      // placeholder while loading and on failure.
      displayOptions =
          new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnLoading(placeholderRes()).bitmapConfig(Bitmap.Config.RGB_565)
              .showImageOnFail(placeholderRes()).displayer(new RoundedCornerDisplayer(600)).build();
    }
    return displayOptions;
  }

  @Override
  protected int placeholderRes() {
    return R.drawable.imageloading_joke;
  }

  @Override
  public void bind(int position, NewsItem newsItem) {
    // The title is set here directly, and super.bind is not called.
    titleView.setText(TextFormatter.getInstance().format(newsItem.title));
    this.position = position;
    this.newsItem = newsItem;
    bindImage(newsItem);
    // Created lazily on the first bind and kept for later items.
    if (itemBinder == null) {
      itemBinder = createItemBinder();
    }
    itemBinder.bind(newsItem, position);
  }

  @Override
  public void setNewsClickListener(final NewsItem newsItem, ItemCallback<NewsItem> listener) {
    // No listener is set for items without images; bindImage hides their image view.
    if (newsItem.images.size() > 0) {
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onImageClick(newsItem);
        }
      });
    }
  }

  @Override
  protected boolean allowsCrop(ImageItem image) {
    // Crops only when the superclass allows it and the image is narrower than the screen; a
    // 720-wide image on a 1080 screen can crop, a 1200-wide one cannot.
    return super.allowsCrop(image) && image.width < screenWidth;
  }
}
