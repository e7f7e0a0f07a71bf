package com.belvalin.mvp.ui.main.newslist.presenter;

import android.content.Context;

import com.belvalin.ad.callback.NativeAdCallback;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.ad.manager.NativeAdManager;
import com.belvalin.beans.NewsItem;
import com.belvalin.model.CodeHolder;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * Fills ad slots in the news list with native ads. requestNativeAd finds the first slot and asks
 * the video or the news loader, chosen by that slot's videoAd flag. The loaded ad comes back
 * through onLoadNativeAd, which inserts it right after a slot and marks that slot. searchFromEnd
 * is shared between calls: the direction of the latest request applies to whichever ad arrives
 * next.
 */
public class ListAdPresenter extends BasePresenter<NewsListView> implements
		NativeAdCallback {

	private NativeAdManager videoAdLoader;
	private NativeAdManager newsAdLoader;

	boolean searchFromEnd = false;

	private int findAdIndex(List<NewsItem> items) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isAdSlot()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only the slot's placement and video flag go to the loader; the slot's position is searched
	 * again when the ad returns.
	 */
	private void loadAd(String unitId, NewsItem adItem, boolean searchFromEnd) {
		NativeAdManager loader = adItem.videoAd ? videoAdLoader : newsAdLoader;
		this.searchFromEnd = searchFromEnd;
		loader.loadAd(adItem.adPlacementId, unitId, adItem.videoAd);
	}

	/**
	 * The ad goes directly below its slot: a slot at index 3 puts the ad at 4 and notifies one row
	 * inserted at 4.
	 */
	private void insertAd(List<NewsItem> items, NewsItem oldItem, int index,
			NewsItem item) {
		oldItem.adInserted = true;
		items.add(index + 1, item);
		getView().getNewsAdapter().notifyItemRangeInserted(index + 1, 1);
	}

	/**
	 * Gathers the indices of the first two ad slots at most, in list order.
	 */
	private List<Integer> findAdIndices(List<NewsItem> items) {
		List<Integer> idxList = new LinkedList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isAdSlot() && idxList.size() < 2) {
				idxList.add(i);
			}
		}
		return idxList;
	}

	@Override
	public void attach(Context context, NewsListView view) {
		super.attach(context, view);
		EventBus.getDefault().register(this);
		videoAdLoader = NativeAdManager.createVideoAdManager(context,
				this);
		newsAdLoader = NativeAdManager.createNewsAdManager(context,
				this);
	}

	@Override
	public void detach() {
		super.detach();
		EventBus.getDefault().unregister(this);
		videoAdLoader.destroy();
		newsAdLoader.destroy();
	}

	/**
	 * Code 1 tears both loaders down and builds fresh ones on the same callback.
	 */
	public void onEventMainThread(CodeHolder holder) {
		if (holder.code == 1) {
			if (videoAdLoader != null)
				videoAdLoader.destroy();
			if (newsAdLoader != null)
				newsAdLoader.destroy();
			videoAdLoader = NativeAdManager.createVideoAdManager(getContext(),
					this);
			newsAdLoader = NativeAdManager.createNewsAdManager(getContext(), this);
		}
	}

	@Override
	public void onLoadNativeAd(NewsItem item,
			BaseAdLoader adLoader) {

		if (getView() == null || getView().getNewsAdapter() == null) {
			return;
		}
		// Skeleton rows are still shown, so a loaded ad is not placed.
		if (getView().getNewsAdapter().hasPlaceholder()) {
			return;
		}

		List<NewsItem> items = getView().getNewsAdapter().getItems();
		if (searchFromEnd) {
			// Scans from the last row down to index 1, taking the lowest slot first; index 0 is
			// not examined.
			for (int i = items.size() - 1; i > 0; i--) {
				NewsItem oldItem = items.get(i);
				// The contains check stops one ad object from being inserted twice.
				if (oldItem.isAdSlot() && !items.contains(item)) {
					insertAd(items, oldItem, i, item);
					return;
				}
			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				NewsItem oldItem = items.get(i);
				if (oldItem.isAdSlot() && !items.contains(item)) {
					insertAd(items, oldItem, i, item);
					return;
				}
			}
		}

	}

	public void requestNativeAd(String unitId, List<NewsItem> items,
			boolean searchFromEnd) {
		int index = findAdIndex(items);
		if (index != -1) {
			loadAd(unitId, items.get(index), searchFromEnd);
		}
	}

	public void requestNativeAdForCacheNews(String unitId, List<NewsItem> items) {
		List<Integer> idxs = findAdIndices(items);
		for (Integer idx : idxs) {
			if (idx != -1) {
			}
		}
	}
}
