// Stand-in for the pull-to-refresh RecyclerView of the IRecyclerView library
// (com.aspsine.irecyclerview), which no registry serves: a RecyclerView under a refresh header.
// Pulling the list down from its top, while refreshing is enabled, shows the header and calls the
// refresh listener; setRefreshing(false) hides the header again. With load-more enabled, scrolling
// the list to its end shows the footer and calls the load-more listener; finishRefresh() ends both.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.d.b_2;

public class XRecyclerView extends LinearLayout {

    private final FrameLayout headerContainer;
    private final RecyclerView recyclerView;
    private final int pullDistance;
    private boolean refreshEnabled;
    private boolean refreshing;
    private b_2 refreshListener;
    private float downY;
    private boolean pulled;
    private final FrameLayout footerContainer;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerContainer = new FrameLayout(context);
        headerContainer.setVisibility(GONE);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        footerContainer = new FrameLayout(context);
        footerContainer.setVisibility(GONE);
        addView(footerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setLoadMoreFooterView(View footer) {
        footerContainer.removeAllViews();
        footerContainer.addView(footer);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.setOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * The list inside, for the code that looks up its rows.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Ends a refresh and a load of more: the header and the footer are hidden.
     */
    public void finishRefresh() {
        setRefreshing(false);
        loadingMore = false;
        footerContainer.setVisibility(GONE);
    }

    private void startLoadMore() {
        if (loadMoreEnabled && !loadingMore && !refreshing && loadMoreListener != null) {
            loadingMore = true;
            footerContainer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setRefreshHeaderView(View header) {
        headerContainer.removeAllViews();
        headerContainer.addView(header);
    }

    public void setOnRefreshListener(b_2 listener) {
        refreshListener = listener;
    }

    /**
     * true shows the header and calls the refresh listener; false hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        boolean started = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        headerContainer.setVisibility(refreshing ? VISIBLE : GONE);
        if (started && refreshListener != null) {
            refreshListener.a();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isPulled(event);
        return true;
    }

    /**
     * A downward drag longer than pullDistance, begun with the list at its top, starts a refresh;
     * one drag starts one, however long it goes on after that refresh has ended.
     */
    private boolean isPulled(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulled = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && refreshEnabled && !refreshing && !pulled
                && !recyclerView.canScrollVertically(-1) && event.getY() - downY > pullDistance) {
            pulled = true;
            setRefreshing(true);
            return true;
        }
        return false;
    }
}
