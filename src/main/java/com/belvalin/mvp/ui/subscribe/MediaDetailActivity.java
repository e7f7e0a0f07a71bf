/*
 * Shows a news source's profile and its news list. initData reads a NewsMedia from the intent, and
 * finishes at once if there is none. It fills the header views from the media, then requests the
 * source's news by its id. The reply either fills the adapter and hides the empty view, or changes
 * the empty view's text. Clicked rows open the detail screen with "media" as their source.
 */
package com.belvalin.mvp.ui.subscribe;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsMedia;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.mvp.ui.newsdetail.NewsRowAdapter;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;

import java.util.List;

/**
 * The page of a media (a news source), from the "subscribe_bean" extra: its avatar, name and
 * description, whether the reader follows it, and its news.
 */
public class MediaDetailActivity extends BaseActionBarActivity {

    private NewsRowAdapter adapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_detail;
    }

    @Override
    protected void initData() {
        // Without the parcel there is nothing to show, so the screen closes before any view is
        // touched or any request is sent.
        NewsMedia media = getIntent().getParcelableExtra("subscribe_bean");
        if (media == null) {
            finish();
            return;
        }
        ((TextView) findViewByIdAndCast(R.id.toolbar_title)).setText(R.string.media_title);
        ((TextView) findViewByIdAndCast(R.id.media_name)).setText(media.name);
        ((TextView) findViewByIdAndCast(R.id.media_desc)).setText(media.desc);
        ((TextView) findViewByIdAndCast(R.id.media_follow_state)).setText(media.subscribed ? R.string.media_following : R.string.media_not_following);
        ImageView avatarView = findViewByIdAndCast(R.id.media_avatar);
        // No image load starts for a missing icon, so the avatar keeps its layout default.
        if (!TextUtils.isEmpty(media.iconUrl)) {
            ImageLoadHelper.getInstance().displayImage(media.iconUrl, avatarView);
        }
        emptyView = findViewByIdAndCast(R.id.media_empty);
        ListView listView = findViewByIdAndCast(R.id.media_news_list);
        adapter = new NewsRowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsDetailPresenter.jumpToDetailActivity(MediaDetailActivity.this, position, adapter.getItem(position), "media");
            }
        });
        // One request per initData; the media id from the parcel selects the source.
        ApiProvider.getNewsRepository().fetchMediaNews(media.id, new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> list) {
                // The reply can arrive after the user has left, and a finishing screen ignores it.
                if (isFinishing()) {
                    return;
                }
                // null means the request failed and an empty list means the source has no news;
                // either way the empty view stays visible with the matching text and the adapter
                // stays empty.
                if (list == null || list.isEmpty()) {
                    emptyView.setText(list == null ? R.string.no_network : R.string.media_no_news);
                    return;
                }
                // Hidden before the rows are set, so the list shows in its place.
                emptyView.setVisibility(View.GONE);
                adapter.setItems(list);
            }
        });
    }
}
