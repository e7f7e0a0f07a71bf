package com.belvalin.mvp.ui.gallery;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.BaseActivity;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.res.R;

import java.util.List;

/**
 * Pages through the images of a gallery item, the one DetailUtils hands over, and shows which
 * image of how many is on screen. Without an item the screen closes.
 */
public class GalleryBrowserActivity extends BaseActivity {

    private List<ImageItem> images;
    private TextView indexText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_browser;
    }

    @Override
    protected void initViews() {
        NewsItem item = DetailUtils.getNewsItem(getIntent());
        if (item == null) {
            finish();
            return;
        }
        images = item.images;
        indexText = (TextView) findViewById(R.id.gallery_index);
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        showIndex(0);
    }

    private void showIndex(int position) {
        indexText.setText(getString(R.string.gallery_index, Math.min(position + 1, images.size()), images.size()));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoadHelper.getInstance().displayImage4(images.get(position).url, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
