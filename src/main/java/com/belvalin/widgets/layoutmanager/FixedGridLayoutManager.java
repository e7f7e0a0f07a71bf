/*
 * Only the layout pass is overridden: an IndexOutOfBoundsException from GridLayoutManager's pass
 * is printed and the pass returns normally, while any other exception still propagates.
 */
package com.belvalin.widgets.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A GridLayoutManager that survives a layout pass over an adapter whose list was changed without
 * a notification (RecyclerView then throws IndexOutOfBoundsException): the pass is dropped, and the
 * next notification lays the list out again.
 */
public class FixedGridLayoutManager extends GridLayoutManager {

    public FixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
