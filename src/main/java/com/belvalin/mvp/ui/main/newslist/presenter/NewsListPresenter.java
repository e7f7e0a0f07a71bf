/*
 * Sits between a news page and NewsRepository. showNews starts either from the cache or with a
 * direct server request, and loadMore asks for the next page from feedCursor. Both server paths
 * meet in one callback in fetchNews, which moves the cursor, stamps each item, caches the page and
 * hands it to onItemsLoaded, which subclasses may override. The atomic requesting flag from the
 * base class keeps one request in flight. RefreshStrategy keeps the last refresh time of each
 * channel.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.ui.main.newslist.presenter.tracking.RefreshStrategy;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.NewsRepository;
import com.belvalin.utils.ListUtils;

import java.util.List;

/**
 * A channel's news list. The first show puts up the channel's stored news, then asks the server for
 * the feed when none was stored or the list was refreshed 10 minutes ago or more; a pull refresh
 * puts the feed's new items on top, loadMore appends the next page. What the server sends is kept in
 * the news cache.
 */
public class NewsListPresenter extends BaseNewsPresenter {

	private final NewsRepository newsRepository = ApiProvider.getNewsRepository();
	private final RefreshStrategy refreshStrategy = new RefreshStrategy();

	/**
	 * The channel shown.
	 */
	protected String type = "";

	/**
	 * How many of the feed's articles the server has sent, which is where its next page starts.
	 */
	private int feedCursor = 0;

	public NewsListPresenter() {
		// Turns on the base class's duplicate removal, which lets a refresh bring back the feed's
		// first page without showing its items twice.
		removeDuplicates = true;
	}

	/**
	 * type is the channel's key; isPull asks the server at once.
	 */
	public void showNews(String type, boolean isPull) {
		this.type = type;
		if (isPull) {
			fetchNews(true);
		} else {
			showStoredNews();
		}
	}

	public void loadMore() {
		fetchNews(false);
	}

	private void showStoredNews() {
		showPlaceHolderItems();
		newsCache.loadNews(type, new NewsListCallback() {
			@Override
			public void onResult(RequestContext context, List<NewsItem> list) {
				// The view may have gone while the cache was read; then nothing is shown or
				// requested.
				if (getView() == null)
					return;
				// Placeholders are cleared only when stored news replace them. When nothing was
				// stored, they stay until the server's answer clears them in fetchNews.
				if (ListUtils.isNotEmpty(list)) {
					clearPlaceHolderItems();
					addNewsToHead(list);
				}
				// An empty store always asks the server. Otherwise RefreshStrategy decides from
				// this channel's saved refresh time.
				if (ListUtils.isEmpty(list) || refreshStrategy.shouldRefresh(getContext(), type)) {
					fetchNews(true);
				}
			}
		});
	}

	/**
	 * One request at a time: a refresh or load-more asked for while one runs is dropped.
	 */
	private void fetchNews(final boolean isRefresh) {
		// compareAndSet tests and takes the flag in one step, so two calls at once cannot both
		// pass. The flag is given back at the top of the callback.
		if (!requesting.compareAndSet(false, true))
			return;
		NewsListCallback callback = new NewsListCallback() {
			@Override
			public void onResult(RequestContext context, List<NewsItem> list) {
				// Reset before the view check, so a page that closed during the request does not
				// leave the presenter blocked for good.
				requesting.set(false);
				if (getView() == null)
					return;
				clearPlaceHolderItems();
				// Success is a null context with a non-null list. An empty list still counts: it
				// saves the refresh time and then shows the empty view below.
				if (context == null && list != null) {
					// A refresh of a list that already had a page moves no cursor: its items are
					// the feed's first ones again, and the ones shown are dropped as duplicates.
					// Only the feed's articles count, which carry the channel as their category;
					// the rows that the parser puts in (topics, video, funny, gallery, banner) don't.
					if (!isRefresh || feedCursor == 0) {
						// Example: the first page has 20 rows, 17 with category equal to type and
						// 3 inserted rows. feedCursor becomes 17 and loadMore asks from 17; a
						// later pull refresh leaves it at 17.
						for (NewsItem item : list) {
							if (type.equals(item.category)) {
								feedCursor++;
							}
						}
					}
					if (isRefresh) {
						refreshStrategy.saveRefreshTime(getContext(), type);
					}
					// Each item gets the local flag, and on the bottom video tab the
					// from_tab_video extra, before it is cached, so the cached copies carry them
					// too.
					for (NewsItem item : list) {
						item.local = localNews;
						if (isVideoBottomTab) {
							item.extras.putBoolean("from_tab_video", true);
						}
					}
					cacheNews(list);
					onItemsLoaded(isRefresh, list);
				} else {
					handleError(context);
				}
				// Checked after success and failure alike, and onLoadFinished always follows, so
				// the view's indicator always stops.
				if (getNewsList().isEmpty()) {
					getView().showEmptyView();
				}
				getView().onLoadFinished(isRefresh);
			}
		};
		if (isRefresh) {
			newsRepository.fetchNewsList(type, callback);
		} else {
			newsRepository.fetchMoreNews(type, feedCursor, callback);
		}
	}

	/**
	 * A page of the feed arrived: a refresh goes on top of the list, a next page at its end.
	 */
	protected void onItemsLoaded(boolean isRefresh, List<NewsItem> items) {
		if (isRefresh) {
			handleNewsResult(items);
		} else {
			appendNews(items);
		}
	}
}
