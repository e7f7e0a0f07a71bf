/*
 * Only the layout pass is overridden: an IndexOutOfBoundsException from LinearLayoutManager's pass
 * is printed and the pass returns normally, while any other exception still propagates. The
 * constructor arguments go to LinearLayoutManager unchanged.
 */
package com.belvalin.widgets.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives a layout pass over an adapter whose list was changed without
 * a notification (RecyclerView then throws IndexOutOfBoundsException): the pass is dropped, and the
 * next notification lays the list out again.
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {

    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
