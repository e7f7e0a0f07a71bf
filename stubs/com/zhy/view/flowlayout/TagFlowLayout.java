// Stand-in for TagFlowLayout of the tag flow layout library com.zhy.view.flowlayout, which no
// registry serves: a FlowLayout of the adapter's tag views. A click on a tag selects it or, when
// selected, unselects it (the view's selected state shows it), and tells the select listener the
// selected positions.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    private final Set<Integer> selectedPositions = new TreeSet<>();

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Replaces the tags with the adapter's, selecting those the adapter says start selected.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selectedPositions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            Object item = adapter.getItem(i);
            final View tagView = adapter.getView(this, i, item);
            if (adapter.setSelected(i, item)) {
                selectedPositions.add(i);
                tagView.setSelected(true);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position, tagView);
                }
            });
            addView(tagView);
        }
    }

    private void toggle(int position, View tagView) {
        if (selectedPositions.remove(position)) {
            tagView.setSelected(false);
        } else {
            // Selection here has no cap, unlike the library's TagFlowLayout, whose
            // setMaxSelectCount can limit how many tags are selected (it is unlimited by default).
            selectedPositions.add(position);
            tagView.setSelected(true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(getSelectedList());
        }
    }

    /**
     * The selected positions.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedPositions);
    }

    /**
     * The adapter's items at the selected positions, in position order.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectedItems() {
        List<T> items = new ArrayList<>();
        for (int position : selectedPositions) {
            items.add((T) adapter.getItem(position));
        }
        return items;
    }
}
