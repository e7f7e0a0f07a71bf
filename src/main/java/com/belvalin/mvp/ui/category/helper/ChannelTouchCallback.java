/*
 * Supplies ItemTouchHelper's drag rules by asking ChannelAdapter. Rows the adapter calls immovable
 * get no movement flags. Each hover over a target is either refused or applied at once through
 * moveChannel, so the adapter's lists follow the finger step by step. Long-press dragging is off
 * here because ChannelAdapter calls startDrag itself.
 */
package com.belvalin.mvp.ui.category.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.belvalin.mvp.ui.category.adapter.ChannelAdapter;

/**
 * Drags channels in the ChannelAdapter grid, in every direction; ChannelAdapter starts the drags
 * on a long press and says which rows move and where to. Nothing is swiped.
 */
public class ChannelTouchCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The RecyclerView's adapter must be a ChannelAdapter for this cast.
        ChannelAdapter adapter = (ChannelAdapter) recyclerView.getAdapter();
        if (!adapter.isMovable(viewHolder.getAdapterPosition())) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        ChannelAdapter adapter = (ChannelAdapter) recyclerView.getAdapter();
        // Refusing here keeps a dragged row out of the first header's place and the fixed first
        // channel's place.
        if (!adapter.canMoveTo(target.getAdapterPosition())) {
            return false;
        }
        adapter.moveChannel(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
