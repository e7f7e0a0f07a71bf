/*
 * Lists strings as a single-choice dialog, showing the row at selectedPosition as checked and
 * every other row as unchecked. A row tap first reports the previous and new positions to the
 * listener, then records the new position. The adapter does not redraw itself on a tap, so the
 * check mark moves on the next bind.
 */
package com.belvalin.adapters.list;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.base.CheckableViewHolder;
import com.belvalin.res.R;

import java.util.List;

/**
 * Used to show custom dialog
 */
public class DialogItemAdapter extends BaseItemAdapter<String, CheckableViewHolder> {
    /**
     * -1 means no row is selected, so every row binds unchecked.
     */
    private int selectedPosition = -1;
    private ItemSelectListener itemSelectListener = null;

    /**
     * Copies the given strings into the backing list.
     */
    public DialogItemAdapter(List<String> items) {
        this.items.addAll(items);
    }

    @Override
    protected CheckableViewHolder createViewHolder(ViewGroup viewGroup, String item) {
        return new CheckableViewHolder(inflateItem(R.layout.custom_dialog_item, viewGroup));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    protected void bindViewHolder(final CheckableViewHolder holder, final int position, String item) {
        holder.itemView.setTag(holder);
        holder.titleView.setText(item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    // The listener sees the old position before it is replaced. Moving from row 1
                    // to row 3 reports (1, 3), and the first choice reports -1 as the old
                    // position.
                    itemSelectListener.onItemSelected(selectedPosition, position);
                }
                selectedPosition = position;
            }
        });

        if (position == selectedPosition) {
            holder.setChecked();
        }

        // Every other row is unchecked, as a recycled holder may show an earlier row's check.
        if (position != selectedPosition) {
            holder.setUnchecked();
        }

    }

    public interface ItemSelectListener {
        public void onItemSelected(int lastPosition, int position);
    }
}
