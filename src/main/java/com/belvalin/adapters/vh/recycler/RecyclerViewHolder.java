/*
 * Base RecyclerView holder that sends item clicks through the row's root view and offers a generic
 * view lookup, so subclasses can assign found views to typed fields without a cast.
 */
package com.belvalin.adapters.vh.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void setItemClickListener(View.OnClickListener l) {
        itemView.setOnClickListener(l);
    }

    protected <T extends View> T findView(int viewId) {
        T view = null;
        if (itemView != null) {
            view = (T)itemView.findViewById(viewId);
        }
        return view;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
