/*
 * Adds the same pixel inset on all four sides of every item, so neighbouring cells end up twice
 * the spacing apart and edge cells once.
 */
package com.belvalin.mvp.ui.category.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space, in pixels, around each cell of the grid.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
