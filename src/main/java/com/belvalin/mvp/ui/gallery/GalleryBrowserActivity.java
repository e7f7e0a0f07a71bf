/*
 * Gets its item from the intent through DetailUtils and feeds it to a ViewPager. The index text is
 * updated on each page change, and once at setup for the first page.
 */
package com.belvalin.mvp.ui.gallery;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvalin.adapters.gallery.NewsImageAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.BaseActivity;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.res.R;

/**
 * Pages through the images of a gallery item (NewsImageAdapter), the one DetailUtils hands over, and shows which
 * image of how many is on screen. Without an item the screen closes.
 */
public class GalleryBrowserActivity extends BaseActivity {

    private NewsImageAdapter adapter;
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
        adapter = new NewsImageAdapter(this, item);
        indexText = (TextView) findViewById(R.id.gallery_index);
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The page listener does not fire for the starting page, so its index is shown here.
        showIndex(0);
    }

    private void showIndex(int position) {
        // Shows position+1 of the count, capped at the count. With no images the count is 0, so
        // min(1, 0) makes the text read 0 of 0.
        indexText.setText(getString(R.string.gallery_index, Math.min(position + 1, adapter.getCount()), adapter.getCount()));
    }
}
