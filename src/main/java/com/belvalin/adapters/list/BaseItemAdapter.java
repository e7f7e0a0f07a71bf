/*
 * Keeps a list of items for an Android list view and turns each position into a row using view
 * holders. getView asks the subclass's createViewHolder for a holder when there is no recycled
 * row, stores the holder in the row's tag, and always passes it to bindViewHolder. Each mutator
 * changes the list and then calls notifyDataSetChanged so the view redraws.
 */
package com.belvalin.adapters.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvalin.adapters.vh.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<D, VH extends BaseViewHolder> extends BaseAdapter {

    /**
     * This is the live backing list, and getItems exposes it directly, so callers that change it
     * must call notifyDataSetChanged themselves.
     */
    protected final List<D> items = new ArrayList<D>();

    protected View inflateItem(int layoutId, ViewGroup viewGroup) {
        // attachToRoot is false so the parent supplies layout params while the list view adds the
        // row itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
    }

    protected abstract VH createViewHolder(ViewGroup viewGroup, D item);

    public List<D> getItems() {
        return items;
    }

    protected abstract void bindViewHolder(VH viewHolder, int position, D item);

    /**
     * add a new item at the top of the list
     */
    public void addItemAtTop(D item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void addItems(List<D> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public D getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted: after
        // addItemAtTop, the old item 0 reports id 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VH viewHolder;
        if (convertView == null) {
            // The holder is built with this position's item, but through the tag it is later
            // reused for whatever row the view is recycled into.
            viewHolder = createViewHolder(viewGroup, getItem(position));
            convertView = viewHolder.itemView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VH) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so bindViewHolder must reset every view it
        // touches.
        bindViewHolder(viewHolder, position, getItem(position));
        return convertView;
    }
}
