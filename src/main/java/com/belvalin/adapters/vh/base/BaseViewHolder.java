/*
 * Wraps a row view and gives subclasses a lookup of its child views.
 */
package com.belvalin.adapters.vh.base;

import android.view.View;

/**
 * Holds the row view of a list adapter and looks up the row's views.
 */
public class BaseViewHolder {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns null when the row has no view with this id.
     */
    protected View findView(int id) {
        return itemView.findViewById(id);
    }
}
