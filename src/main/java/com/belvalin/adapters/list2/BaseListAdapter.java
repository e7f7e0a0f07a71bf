/*
 * Keeps a RecyclerView's rows in one list of items and turns each change to that list into the
 * matching insert, remove or full-refresh notice. Row positions in these notices are shifted by
 * getHeaderCount. That count is zero here, and subclasses that draw header rows before the items
 * can raise it. Binding goes through the final onBindViewHolder, which looks the item up with
 * getItem and hands it to the subclass's bindItem. Subclasses still create their own holders.
 */
package com.belvalin.adapters.list2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.callback.ItemCallback;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected final List<D> items = new ArrayList<>();
    protected ItemCallback<D> clickListener;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(V vh, int position) {
        this.bindItem(vh, position, getItem(position));
    }

    protected abstract void bindItem(V vh, int position, D item);

    /**
     * The listener is read when the row is tapped, not when it is bound, so a listener set later
     * with setClickListener still reaches rows already on screen.
     */
    protected void attachClickListener(V vh, final D item) {
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseListAdapter.this.clickListener != null) {
                    BaseListAdapter.this.clickListener.onClick(item);
                }

            }
        });
    }

    public void setClickListener(ItemCallback<D> clickListener) {
        this.clickListener = clickListener;
    }

    public int getHeaderCount() {
        return 0;
    }

    public void prependItem(D item) {
        if (item != null) {
            this.items.add(0, item);
            this.notifyItemRangeInserted(getHeaderCount(), 1);
        }
    }

    public void appendItems(List<D> moreItems) {
        if (ListUtils.isNotEmpty(moreItems)) {
            // The old size (after the header rows) is the start of the inserted range. For example,
            // 5 existing items plus 3 gives start 5 and count 3.
            int oldSize = this.items.size();
            this.items.addAll(moreItems);
            this.notifyItemRangeInserted(getHeaderCount() + oldSize, moreItems.size());
        }

    }

    /**
     * The index of the removed item isn't known here, so the whole list is refreshed. If the item
     * is absent the list is unchanged, but the refresh still happens.
     */
    public void removeItem(D item) {
        this.items.remove(item);
        this.notifyDataSetChanged();
    }

    public void prependItems(List<D> moreItems) {
        if (ListUtils.isNotEmpty(moreItems)) {
            this.items.addAll(0, moreItems);
            this.notifyItemRangeInserted(getHeaderCount(), moreItems.size());
        }

    }

    protected View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public D getItem(int position) {
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    public void removeItemAt(int position) {
        if (position >= 0 && position < this.items.size()) {
            this.items.remove(position);
            this.notifyItemRemoved(getHeaderCount() + position);
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it send none of the notices above.
     */
    public List<D> getItems() {
        return this.items;
    }

    public D getLastItem() {
        int size = this.items.size();
        return size >= 1 ? this.items.get(size - 1) : null;
    }

    public D getFirstItem() {
        return this.items.size() > 0 ? this.items.get(0) : null;
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }
}
