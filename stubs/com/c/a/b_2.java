// Stand-in for the adapter interface of a sticky-headers RecyclerView library (timehop's
// StickyRecyclerHeadersAdapter, shrunk to com.c.a.b_2), which no registry serves, under the names
// the app calls: g(position) is the header id of an item (items in a row with one id share one
// header), a(parent) makes a header holder and c(holder, position) binds it for the item.
package com.c.a;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface b_2<VH extends RecyclerView.ViewHolder> {
    long g(int position);

    VH a(ViewGroup parent);

    void c(VH holder, int position);
}
