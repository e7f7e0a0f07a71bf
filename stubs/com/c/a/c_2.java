// Stand-in for the item decoration of a sticky-headers RecyclerView library (timehop's
// StickyRecyclerHeadersDecoration, shrunk to com.c.a.c_2), which no registry serves: it leaves room
// above the first item of each header id and draws that id's header there; the header of the top
// item sticks to the top of the list until the next header pushes it up. One header view is made
// per id and kept.
package com.c.a;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends RecyclerView.ItemDecoration {

    private final b_2 adapter;
    private final LongSparseArray<View> headers = new LongSparseArray<>();

    public c_2(b_2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only a vertical list laid out top-down is handled here, while the timehop decoration
        // also places headers for horizontal and reversed lists.
        int stickyTop = 0;
        View sticky = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (sticky == null) {
                // The top item's header, at the top of the list or above the item if lower.
                sticky = getHeader(parent, position);
                stickyTop = Math.max(0, child.getTop() - sticky.getHeight());
            } else if (startsGroup(position)) {
                View header = getHeader(parent, position);
                int top = child.getTop() - header.getHeight();
                // This header pushes the sticky one up when they meet.
                stickyTop = Math.min(stickyTop, top - sticky.getHeight());
                draw(canvas, parent, header, top);
            }
        }
        if (sticky != null) {
            draw(canvas, parent, sticky, stickyTop);
        }
    }

    private boolean startsGroup(int position) {
        // Every change of id starts a group here, negative ids included, while the timehop
        // decoration draws no header for an id below zero.
        return position == 0 || adapter.g(position) != adapter.g(position - 1);
    }

    private void draw(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * The header view of the item's id, made and bound the first time, and laid out again whenever
     * the list's width has changed.
     */
    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.g(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.a(parent);
            adapter.c(holder, position);
            header = holder.itemView;
            headers.put(id, header);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.getWidth() != width || header.isLayoutRequested()) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    0, params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
