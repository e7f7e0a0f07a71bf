/*
 * Shows a refreshable list of hot news items grouped under day headers and opens a detail screen
 * when an item is tapped. initPresenters wires the views and the recycler, attaches a
 * HotNewsPresenter and asks it for news while a loading image runs. The presenter answers through
 * showNews, which either asks for an online fetch or replaces the adapter's contents. Before
 * replacing them, showNews merges state from the current rows into the new list, labels each item
 * today or yesterday, and posts a HotNewsUpdatedEvent. The inner adapter marks a tapped item read,
 * greys its title, reports it to the presenter and forwards the tap to openNewsDetail.
 */
package com.belvalin.mvp.ui.hot;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.XRecyclerView;
import com.c.a.b_2;
import com.c.a.c_2;
import com.belvalin.adapters.list2.BaseListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.HotNewsUpdatedEvent;
import com.belvalin.config.NewsConfig;
import com.belvalin.mvp.db.NewsItemSyncDao;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.mvp.ui.hot.presenter.HotNewsPresenter;
import com.belvalin.mvp.ui.hot.view.HotNewsView;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.res.R;
import com.belvalin.source.NewsSourceHelper;
import com.belvalin.utils.ListUtils;
import com.belvalin.widgets.image.LoadingImageView;
import com.belvalin.widgets.layoutmanager.FixedLinearLayoutManager;
import com.belvalin.widgets.ptr.BelvaLinHeaderView;
import com.belvalin.widgets.text.NewsTitleView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HotNewsActivity extends BaseActionBarActivity implements com.aspsine.irecyclerview.d.b_2, HotNewsView {

    /**
     * Titles of read items are drawn in grayColor and unread ones in darkColor.
     */
    private static int grayColor = Color.parseColor("#999999");
    private static int darkColor = Color.parseColor("#222222");

    private XRecyclerView recyclerView;
    private TextView noNewsTips;
    private LoadingImageView loadingView;
    private HotNewsAdapter adapter;
    private HotNewsPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_news;
    }

    @Override
    protected void initPresenters() {
        ((TextView) findViewByIdAndCast(R.id.toolbar_title)).setText(R.string.bulletin);
        noNewsTips = findViewByIdAndCast(R.id.no_news_tips_tv);
        loadingView = findViewByIdAndCast(R.id.iv_loading);
        loadingView.setImageResource(R.drawable.belvalin_loading);
        initRecyclerView();

        presenter = new HotNewsPresenter();
        // The presenter is attached before the first fetch so that its reply can reach showNews;
        // onDestroy detaches it.
        presenter.attach(this, this);
        presenter.fetchHotNews();
        // Hides the list and the empty tips until showNews calls showContent or showEmptyState.
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initPresenters has created the
        // presenter.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void openNewsDetail(int position, NewsItem newsItem) {
        // The item itself is handed over through DetailUtils.setCurrentItem; the intent carries
        // only the source tag and the list position.
        DetailUtils.setCurrentItem(newsItem);
        Intent intent = new Intent();
        // Long and live videos open VideoDetailActivity; every other item opens
        // NewsDetailActivity.
        if (newsItem.isLongVideo() || newsItem.isLiveVideo()) {
            intent.setClass(this, VideoDetailActivity.class);
        } else {
            intent.setClass(this, NewsDetailActivity.class);
        }
        intent.putExtra("news_source", "hot_news_24");
        intent.putExtra("list_pos", position);
        startActivity(intent);
    }

    @SuppressWarnings("ConstantConditions")
    private void markDayLabels(List<NewsItem> newsItems) {
        // Dates are compared as yyyy-MM-dd strings in the fixed GMT+5:30 zone, not the device
        // zone, so the day boundary falls at midnight in that zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TimeZone indTimeZone = TimeZone.getTimeZone("GMT+5:30");
        sdf.setTimeZone(indTimeZone);
        String today = sdf.format(new Date());

        String todayLabel = getString(R.string.today);
        String yesterdayLabel = getString(R.string.yesterday);
        for (NewsItem newsItem : newsItems) {
            // timeStamp is in seconds and is scaled to milliseconds, so a timeStamp of 86400
            // becomes 86 400 000 ms. Any item whose date is not today, however old, gets the
            // yesterday label.
            boolean isToday = today.equals(sdf.format(new Date(newsItem.timeStamp * 1000L)));
            newsItem.timeText = isToday ? todayLabel : yesterdayLabel;
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewByIdAndCast(R.id.rv_hot_news);
        adapter = new HotNewsAdapter();
        FixedLinearLayoutManager layoutManager = new FixedLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        c_2 decoration = new c_2(adapter);
        recyclerView.addItemDecoration(decoration);
        // Taps reach openNewsDetail only after the adapter has marked the item read.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, NewsItem newsItem) {
                openNewsDetail(position, newsItem);
            }
        });
        recyclerView.setAdapter(adapter);
        // Only pull-to-refresh is enabled, and the activity registers itself as the refresh
        // listener.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setRefreshHeaderView(new BelvaLinHeaderView(this));
        recyclerView.setOnRefreshListener(this);
    }

    private void showEmptyState() {
        noNewsTips.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        noNewsTips.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingView.startLoading();
    }

    private void showContent() {
        loadingView.stopLoading(null);
        noNewsTips.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void a() {
        // Asks the presenter directly for an online fetch; the null check covers a call that
        // arrives before initPresenters has run.
        if (presenter != null) {
            presenter.fetchHotNewsOnline();
        }
    }

    @Override
    public void showNews(List<NewsItem> newsItems, boolean cacheValid) {
        // The refresh spinner is stopped first on every reply, including a reply that only
        // triggers another online fetch.
        recyclerView.setRefreshing(false);
        // Every item is tagged with the hot_news_24 source before any other handling.
        NewsSourceHelper.applySource(newsItems, "hot_news_24");
        // An empty reply with an invalid cache sends the presenter online and leaves the screen as
        // it is. An empty reply with a valid cache is treated as a real result.
        if (ListUtils.isEmpty(newsItems) && !cacheValid) {
            presenter.fetchHotNewsOnline();
        } else {
            showContent();
            // The empty tips show only when the reply and the adapter are both empty; an empty
            // valid reply over existing rows goes on to clear those rows.
            if (ListUtils.isEmpty(newsItems) && ListUtils.isEmpty(adapter.getItems())) {
                showEmptyState();
            } else {
                if (ListUtils.isNotEmpty(newsItems)) {
                    // The first item's timeStamp is stored in NewsConfig.
                    NewsConfig.getInstance().setTimestamp(newsItems.get(0).timeStamp);
                }
                if (ListUtils.isNotEmpty(adapter.getItems())) {
                    // Both lists go to mergeStates while the old rows are still in the adapter,
                    // which is why this runs before clearItems.
                    NewsItemSyncDao.mergeStates(adapter.getItems(), newsItems);
                }

                // Labels must be set before appendItems, because both row binding and the header
                // id read timeText.
                markDayLabels(newsItems);
                adapter.clearItems();
                adapter.appendItems(newsItems);

                // Posted only after the adapter holds the new list.
                EventBus.getDefault().post(new HotNewsUpdatedEvent());
            }
        }
    }

    private class HotNewsAdapter extends BaseListAdapter implements b_2<RecyclerView.ViewHolder> {

        private ItemClickListener itemClickListener;

        /**
         * Views are looked up on every bind because the holder is a bare ViewHolder.
         */
        protected void bindNewsItem(RecyclerView.ViewHolder holder, final int position, final NewsItem item) {
            TextView timeView = holder.itemView.findViewById(R.id.news_item_time_tv);
            final NewsTitleView titleView = holder.itemView.findViewById(R.id.news_item_title_tv);

            timeView.setText(item.timeText);

            titleView.setText(item.title);
            titleView.setTextColor(item.read ? grayColor : darkColor);
            titleView.setNewsItem(item, position);
            // The listener captures the item and position from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the row read and greys it at once, then reports to the presenter
                    // before the activity's listener opens the detail screen.
                    titleView.setTextColor(grayColor);
                    item.read = true;

                    presenter.updateReadStatus(item);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public NewsItem getNewsItem(int position) {
            return (NewsItem) super.getItem(position);
        }

        /**
         * getNewsItem calls super.getItem, so this override does not loop.
         */
        @Override
        public Object getItem(int position) {
            return getNewsItem(position);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, int position, Object object) {
            bindNewsItem(holder, position, (NewsItem) object);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every row uses item_hot_news.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_news, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void c(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getNewsItem(position).timeText);
        }

        // Items are grouped under a day header keyed by the first character of their day label
        @Override
        public long g(int position) {
            NewsItem item = getNewsItem(position);
            // The id is the character's code value, so labels that start with the same character
            // share one id.
            return item.timeText.charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder a(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_news_day, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    /**
     * Receives the tapped position and item after the row has been marked read.
     */
    public interface ItemClickListener {
        void onItemClick(int position, NewsItem newsItem);
    }
}
