/*
 * Each finder wraps one root, and all lookups go through find.
 */
package com.belvalin.utils.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds views under a root and keeps each one found, so a second lookup of the same id is not a
 * tree search.
 */
public class ViewFinder {

    private final View rootView;
    /**
     * Keeps each found view alive for as long as the finder lives.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewFinder(View rootView) {
        this.rootView = rootView;
    }

    public View find(int id) {
        // SparseArray.get returns null both for an id never looked up and for one whose search
        // found nothing, so a missing id is searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
