// Stand-in for the refresh listener of the IRecyclerView library (com.aspsine.irecyclerview), which
// no registry serves, under the shrunk name the app calls it by: a() is onRefresh, called when the
// user pulls the list down from its top.
package com.aspsine.irecyclerview.d;

public interface b_2 {
    void a();
}
