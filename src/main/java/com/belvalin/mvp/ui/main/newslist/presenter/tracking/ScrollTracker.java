package com.belvalin.mvp.ui.main.newslist.presenter.tracking;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvalin.mvp.ui.main.newslist.view.BarVisibilityListener;
import com.belvalin.utils.DeviceUtils;

/**
 * Tracking scroll events of list view and determine when to show/hide tool
 * bars.
 */

public class ScrollTracker {
	/**
	 * While null, onScrolled does nothing and scrolledDistance stops accumulating.
	 */
	BarVisibilityListener listener;

	/**
	 * Running sum of dy (positive when scrolling down). attachListener does not reset it.
	 */
	int scrolledDistance;
	int screenHeight;

	private boolean shouldShowBar(RecyclerView recyclerList,int dy){
		// Show the tool bar when user scrolls up, more than a screen height, and more than 3 items are off screen
		return dy < -30 && scrolledDistance > screenHeight  && isBeyondFirstItems(recyclerList);
	}
	
	private boolean shouldHideBar(RecyclerView recyclerList,int dy){
		// Any one condition hides the bar. When neither check passes (for example, dy between -30
		// and 30 with distance exactly equal to screenHeight), visibility stays as it was.
		return dy > 30 ||  scrolledDistance  < screenHeight || !isBeyondFirstItems(recyclerList);
		
	}
	
	private boolean isBeyondFirstItems(RecyclerView recyclerList) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerList.getLayoutManager();
		
        int positionOfFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Threshold only. The first visible position must be greater than 3, so 4 or more items
        // are above it.
        int positionThreshold = 3;

		return (positionOfFirstVisibleItem > positionThreshold);
	}

	public void detachListener() {
		listener = null;
	}
	
	/**
	 * Attach a current activity's scroll listener, in order to react to user scroll events if needed. 
	 * @param context
	 * @param listener
	 */
	public void attachListener(Context context, BarVisibilityListener listener) {
		this.listener = listener;
		// Read on every attach, so a rotation or resize is picked up on the next attach.
		screenHeight = DeviceUtils.getScreenSize(context).y;
	}

	public void onScrolled(RecyclerView recyclerList, int dx, int dy) {
		if (listener != null) {
			
			scrolledDistance += dy;

			// The show check runs first and wins when both would be true.
			if (shouldShowBar(recyclerList,dy)) {
				// Scrolling up
				listener.setBarVisibility(View.VISIBLE);
			} else if (shouldHideBar(recyclerList,dy)) {
				// Scrolling down
				listener.setBarVisibility(View.GONE);
			} 
		}
	}

}
