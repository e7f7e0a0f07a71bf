// Stand-in for the load-more listener of the IRecyclerView library (com.aspsine.irecyclerview),
// which no registry serves: onLoadMore() is called when the list, with load-more enabled, is
// scrolled to its end.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
