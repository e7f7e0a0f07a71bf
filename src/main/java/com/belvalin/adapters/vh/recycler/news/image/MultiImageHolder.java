/*
 * Lays out a multi-image view for a news item and sizes it by how many images the item has. On
 * bind, initSizes fills a static size table once, shared by all holders. updateLayout then caps
 * the count at 3 unless large-image mode is on, picks a {width, height} pair through getImageSize,
 * and applies it to both the layout params and the view. The image list is passed in last.
 * resetSizes clears the table and the view cache and reloads the test settings, so the next bind
 * rebuilds the sizes.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AbTestManager;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.widgets.image.MultiImageView;

import java.util.List;

public class MultiImageHolder extends ImageNewsViewHolder {

  public MultiImageView multiImageView;

  /**
   * Null until the first bind, and again after resetSizes.
   */
  private static int[][] imageSizes;

  public MultiImageHolder(View itemView) {
    super(itemView);
    multiImageView = findView(R.id.multi_imageview);
  }

  public static void resetSizes() {
    imageSizes = null;
    MultiImageView.resetCache();
    AbTestManager.getInstance().load();
  }

  // Sizes for 2, 3, 4 and more images, computed once and shared by all holders
  private void initSizes() {
    if (imageSizes != null) {
      return;
    }
    // Slots 0..3 hold {width, height} for 2, 3, 4 and more images, in the order getImageSize
    // reads them.
    imageSizes = new int[4][];
    int screenWidth = DeviceUtils.getScreenWidth(getContext());
    int rowMarginW = DeviceUtils.dipToPx(getContext(), 24);
    // Every slot has the same width, screen width minus 24dp; for example 1080 - 72 = 1008 when
    // dipToPx gives 72.
    int imageWidth = screenWidth - rowMarginW;

    // Only the two- and three-image heights depend on the mode; the four and more-than-four
    // heights are fixed dp values.
    if (AbTestManager.getInstance().isLargeImageMode()) {
      int twoImgHeight = DeviceUtils.dipToPx(getContext(), 170);
      imageSizes[0] = new int[] { imageWidth, twoImgHeight };
    } else {
      int twoImgHeight = (int) getContext().getResources().getDimension(R.dimen.news_two_img_height);
      imageSizes[0] = new int[] { imageWidth, twoImgHeight };
    }
    if (AbTestManager.getInstance().isLargeImageMode()) {
      int threeImgHeight = DeviceUtils.dipToPx(getContext(), 210);
      imageSizes[1] = new int[] { imageWidth, threeImgHeight };
    } else {
      int threeImgHeight = (int) getContext().getResources().getDimension(R.dimen.news_three_img_height);
      imageSizes[1] = new int[] { imageWidth, threeImgHeight };
    }
    int fourImgHeight = DeviceUtils.dipToPx(getContext(), 204);
    imageSizes[2] = new int[] { imageWidth, fourImgHeight };
    int gtFourImgHeight = DeviceUtils.dipToPx(getContext(), 254);
    imageSizes[3] = new int[] { imageWidth, gtFourImgHeight };
  }

  private List<ImageItem> getImages(NewsItem newsItem) {
    return newsItem.images;
  }

  private void updateLayout(int imageCount) {
    if (!AbTestManager.getInstance().isLargeImageMode()) {
      multiImageView.setMaxImageCount(3);
      // In normal mode 5 images are sized with the three-image slot. In large-image mode 5 falls
      // to the default slot.
      imageCount = imageCount > 3 ? 3 : imageCount;
    } else {
      multiImageView.setMaxImageCount(5);
    }
    int[] imageSize = getImageSize(imageCount);
    ViewGroup.LayoutParams params = multiImageView.getLayoutParams();
    params.width = imageSize[0];
    params.height = imageSize[1];
    multiImageView.setLayoutParams(params);
    // The size is given to both the params and the view itself, so the view lays out its images
    // for the same box.
    multiImageView.setViewSize(imageSize[0], imageSize[1]);
  }

  @Override
  public void bind(int position, NewsItem newsItem) {
    super.bind(position, newsItem);
    initSizes();
    List<ImageItem> items = getImages(newsItem);
    // Requires a non-null image list on the item.
    updateLayout(items.size());
    if (multiImageView != null) {
      multiImageView.setItems(items);
    }
  }

  protected int[] getImageSize(int imageCount) {
    int[] size;
    // Before initSizes, or after resetSizes, this yields a 0 x 0 size.
    if (imageSizes != null) {
      switch (imageCount) {
        case 2:
          size = imageSizes[0];
          break;
        case 3:
          size = imageSizes[1];
          break;
        case 4:
          size = imageSizes[2];
          break;
        // Counts of 0, 1 and 5 or more all use the last slot.
        default:
          size = imageSizes[3];
      }
    } else {
      size = new int[] { 0, 0 };
    }
    return size;
  }

  @Override
  protected ImageItem pickFirstImage(NewsItem newsItem) {
    // Returns a new empty ImageItem instead of one from the item's list; this holder shows images
    // through multiImageView.
    return new ImageItem();
  }
}
