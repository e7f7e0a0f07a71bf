/*
 * Keeps a news list's adapter in step with incoming news and with changes made elsewhere. New
 * batches pass through a category filter and an optional duplicate filter. They are then either
 * prepended, with a last-read marker between them and the old rows, or appended for paging;
 * handleNewsResult adds the view callbacks on top of the prepend. A font size broadcast and
 * EventBus events are registered in attach and dropped in detach, and while registered they redraw
 * or update rows. Edits and deletions are mirrored into the news cache.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.model.MediaInfo;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.mvp.db.NewsItemDao;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;
import com.belvalin.res.R;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

public class BaseNewsPresenter extends BasePresenter<NewsListView> {

	public static final String FONT_SIZE_CHANGE_ACTION = "com.belvalin.fontsize.change";

	protected String category = "";
	protected boolean isVideoBottomTab;
	/**
	 * Set in attach, so cache calls made before attach find it null.
	 */
	protected NewsDao newsCache = null;
	protected volatile AtomicBoolean requesting = new AtomicBoolean(false);

	/**
	 * Redraws every row when a font size change is broadcast, so rows measure their text again.
	 */
	BroadcastReceiver fontSizeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshAdapter();
		}
	};
	/**
	 * One marker instance, reused and refreshed by getPlaceHolder; list lookups and removals go
	 * through its equals.
	 */
	protected NewsItem placeholderItem;
	public boolean isPlaceHolderShowed = false;

	/**
	 * When false, removeExistNews leaves new batches untouched, so a story already listed can
	 * appear twice.
	 */
	protected boolean removeDuplicates = false;
	/**
	 * flag whether item is local news item
	 */
	protected boolean localNews = false;

	/**
	 * Removes, in place, every non-null item whose category differs from the presenter's; an empty
	 * category keeps everything.
	 */
	private void filterCategory(List<NewsItem> items) {
		if (items == null || items.size() == 0 || TextUtils.isEmpty(category))
			return;

		Iterator<NewsItem> iter = items.iterator();
		while (iter.hasNext()) {
			NewsItem item = iter.next();
			if (item == null)
				continue;

			if (!item.category.equals(category))
				iter.remove();
		}
	}

	protected NewsDao createNewsCache() {
		return NewsDao.getInstance();
	}

	/**
	 * The count passed to onNewsAdded is taken after filtering, because addNewsToHead shrinks the
	 * same list: 10 fetched, 3 from another category and 2 already listed (with removeDuplicates
	 * on) give onNewsAdded(5).
	 */
	protected void handleNewsResult(List<NewsItem> items) {
		if (ListUtils.isEmpty(items) || getView() == null)
			return;

		addNewsToHead(items);

		// A leading null-message item means the feed answered with nothing to show, so the empty
		// view replaces the list.
		NewsItem nullMsg = getView().getNewsAdapter().getFirstItem();
		if (nullMsg != null && nullMsg.isNullMessage)
			getView().showEmptyView();
		else
			getView().onNewsAdded(items.size());
	}

	/**
	 * Inserts the marker only when the batch brought news, and only above existing rows; a marker
	 * with nothing beneath it is dropped.
	 */
	protected void insertPlaceHolder(List<NewsItem> existNews, int newsCnt) {
		if (newsCnt > 0) {
			NewsItem holder = getPlaceHolder();
			// Every older copy of the marker goes first, so the list holds at most one, at the
			// boundary of the newest batch.
			while (existNews.contains(holder)) {
				existNews.remove(holder);
			}
			if (existNews.size() > 0) {
				existNews.add(0, holder);
			}
		}
	}

	public void addNewsToHead(List<NewsItem> newItems) {
		if (getView() == null || newItems == null)
			return;
		filterCategory(newItems);

		NewsListAdapter adapter = getView().getNewsAdapter();

		List<NewsItem> existNews = adapter.getItems();

		removeExistNews(newItems, existNews);

		// Subclasses raise the minimum row count that earns a marker; the base needs one.
		if (hasItems(existNews.size())) {
			insertPlaceHolder(existNews, newItems.size());
		}
		adapter.prependItems(newItems);
		// If the marker still leads the list, because nothing was prepended above it, it is taken
		// out so it never tops the list.
		if (existNews.size() > 0 && existNews.get(0).type == 4) {
			existNews.remove(getPlaceHolder());
		}
		// The marker moves in the live list, past the adapter's notifications: every row is drawn
		// again, else the rows below it show one item twice and miss another.
		adapter.notifyDataSetChanged();
	}

	public void appendNews(List<NewsItem> newItems) {
		if (getView() == null || getView().getNewsAdapter() == null)
			return;
		filterCategory(newItems);
		NewsListAdapter adapter = getView().getNewsAdapter();
		List<NewsItem> existNews = adapter.getItems();
		removeExistNews(newItems, existNews);
		adapter.appendItems(newItems);
	}

	@Override
	public void attach(Context context, NewsListView newsView) {
		super.attach(context, newsView);
		newsCache = createNewsCache();

		LocalBroadcastManager.getInstance(getContext()).registerReceiver(fontSizeReceiver,
				new IntentFilter(FONT_SIZE_CHANGE_ACTION));
		EventBus.getDefault().register(this);
	}

	protected NewsListAdapter getAdapter() {
		return getView() == null ? null : getView().getNewsAdapter();
	}

	/**
	 * Writes each item separately, and only when caching is enabled in settings.
	 */
	protected void cacheNews(List<NewsItem> items) {
		if (settings.isCacheEnabled() && ListUtils.isNotEmpty(items)) {
			for (NewsItem item : items) {
				newsCache.save(item);
			}
		}
	}

	protected List<NewsItem> getNewsList() {
		return getAdapter() != null ? getAdapter().getItems() : Collections.EMPTY_LIST;
	}

	protected boolean hasItems(int count) {
		return count > 0;
	}

	public void clearPlaceHolderItems() {
		NewsListAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.removePlaceholder();
		}
	}

	/**
	 * The title, id and type are reset on each call, so the shared instance always reads as a
	 * marker with type 4.
	 */
	protected NewsItem getPlaceHolder() {
		if (placeholderItem == null) {
			placeholderItem = NewsItem.create();
		}
		placeholderItem.title = getString(R.string.last_read_position);
		placeholderItem.id = "no-id-mark";
		placeholderItem.type = 4;
		return placeholderItem;
	}

	/**
	 * The news cache is cleared first; local items also leave the local news database.
	 */
	public void deleteAfterReport(NewsItem item) {
		deleteNewsFromCache(item);
		//when reported items is local news, delete it from local news db
		if (item.local) {
			NewsItemDao.getInstance().delete("id=?", new String[] { item.id });
		}
	}

	/**
	 * What was done to an item of this list elsewhere (the detail screen, the feedback dialog ...):
	 * index 8, "not interested", takes it out of the list and the cache; the other indexes carry its
	 * new like, favourite and count state, which its row then shows.
	 */
	public void onEventMainThread(NewsItemRequest request) {
		NewsListAdapter adapter = getAdapter();
		// indexOf compares with equals, so an equal copy from another screen still finds its row;
		// -1 covers a missing adapter or item.
		int position = adapter == null || request.item == null ? -1 : adapter.getItems().indexOf(request.item);
		if (position < 0)
			return;
		if (request.action == 8) {
			deleteAfterReport(request.item);
			adapter.removeItem(request.item);
			return;
		}
		// The row's own item (changed by the row itself) needs nothing more.
		NewsItem item = adapter.getItem(position);
		if (item == request.item)
			return;
		item.liked = request.item.liked;
		item.likeCount = request.item.likeCount;
		item.favorite = request.item.favorite;
		item.commentCount = request.item.commentCount;
		item.shareCount = request.item.shareCount;
		newsCache.update(item);
		adapter.notifyDataSetChanged();
	}

	public void deleteNewsFromCache(NewsItem item) {
		newsCache.delete("id=?", new String[] { item.id });
	}

	@Override
	public void detach() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(fontSizeReceiver);
		EventBus.getDefault().unregister(this);
		super.detach();
	}

	void refreshAdapter() {
		getView().getNewsAdapter().notifyDataSetChanged();
	}

	/**
	 * Drops from the new batch, in place, every item equal to one already listed.
	 */
	public void removeExistNews(List<NewsItem> newsList, List<NewsItem> existList) {
		if (existList == null || newsList == null || !removeDuplicates) {
			return;
		}
		newsList.removeAll(existList);
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setIsVideoBottomTab(boolean isVideoBottomTab) {
		this.isVideoBottomTab = isVideoBottomTab;
	}

	/**
	 * set flag whether item is local news
	 */
	public void setLocalNews(boolean localNews) {
		this.localNews = localNews;
	}

	/**
	 * Fills an otherwise empty list (only header rows) with six skeleton rows, once.
	 */
	public void showPlaceHolderItems() {
		if (isPlaceHolderShowed) {
			return;
		}
		NewsListAdapter adapter = getAdapter();
		if (adapter != null && adapter.getItemCount() == adapter.getHeaderCount()) {
			List<NewsItem> list = new ArrayList<NewsItem>();
			for (int i = 0; i < 6; i++) {
				list.add(NewsItem.createPlaceholder());
			}

			adapter.appendItems(list);
			isPlaceHolderShowed = true;
		}
	}

	/**
	 * Each row from the named media source that has content text takes its subscribed flag from
	 * the playing state and is saved to the cache; one redraw follows the whole pass.
	 */
	public void updateMediaState(MediaInfo mediaInfo) {
		if (TextUtils.isEmpty(mediaInfo.title) || getView().getNewsAdapter() == null) {
			return;
		}
		List<NewsItem> items = getView().getNewsAdapter().getItems();
		for (NewsItem item : items) {
			if (item.mediaName.equals(mediaInfo.title) ) {
				if (!TextUtils.isEmpty(item.getContentText())) {
					item.subscribed = mediaInfo.playing;
					newsCache.update(item);
				}
			}
		}
		getView().getNewsAdapter().notifyDataSetChanged();
	}
}
