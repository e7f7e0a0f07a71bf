// Stand-in for TagAdapter of the tag flow layout library com.zhy.view.flowlayout, which no registry
// serves: the items of a TagFlowLayout, a view for each, and which start selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Whether the item starts selected; none do unless overridden.
     */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
