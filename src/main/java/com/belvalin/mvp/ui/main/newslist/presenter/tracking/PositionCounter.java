/*
 * Gives the absolute position for the first item of a newly loaded batch, relative to the
 * adapter's current items. A refresh gets the first item's position minus 1, and a load-more gets
 * the last item's position plus 1. With no adapter or items, these are -1 and 1. lastPosition uses
 * Integer.MIN_VALUE to mean unset. It is seeded once from the adapter, or set to 0.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.tracking;

import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.NewsItem;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Assigns a calculated absolute position to loaded items.
 */
public class PositionCounter {
    /**
     * The AtomicInteger makes increment safe to call from more than one thread.
     */
    private AtomicInteger lastPosition = new AtomicInteger(Integer.MIN_VALUE);

    private int firstItemPosition(NewsListAdapter adapter) {
		if (adapter == null || adapter.getItems().size() <= 0)
			return 0;
		
		
		NewsItem firstItem = adapter.getFirstItem();
        return firstItem != null ? firstItem.position : 0;
	}

	private int lastItemPosition(NewsListAdapter adapter) {
		if (adapter == null || adapter.getItems().size() <= 0)
			return 0;
		NewsItem lastItem = adapter.getLastItem();
        return lastItem != null ? lastItem.position : 0;
	}

	private void initCounter(NewsListAdapter adapter,boolean isRefresh) {
		// The counter is seeded only while unset and the adapter has items, from the first item on
		// a refresh and the last item otherwise.
		if (lastPosition.get() == Integer.MIN_VALUE
				&& adapter != null && adapter.getItems().size() > 0) {
			if (isRefresh) {
				// Use first item if refresh.
				lastPosition.set(adapter.getFirstItem().position);
            } else {
                lastPosition.set(adapter.getLastItem().position);
			}
		}

		if (lastPosition.get() == Integer.MIN_VALUE) {
			lastPosition.set(0);
		}
	}

	/**
	 * Returns the position for the first item of a newly loaded list.
     * @param isRefresh 
	 */
	public int nextPosition(NewsListAdapter adapter,boolean isRefresh) {
		initCounter(adapter ,isRefresh);
		// For example, a first item at position 10 gives 9 on a refresh, and a last item at 20
		// gives 21 on a load-more.
		return isRefresh ? firstItemPosition(adapter) - 1 : lastItemPosition(adapter) + 1;
	}

	/**
	 * Increments the stored position.
	 */
	public void increment() {
		lastPosition.incrementAndGet();
	}
}
