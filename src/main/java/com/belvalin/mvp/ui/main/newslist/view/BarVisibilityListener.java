package com.belvalin.mvp.ui.main.newslist.view;

/**
 * A screen whose bars ScrollTracker shows or hides as its list scrolls.
 */
public interface BarVisibilityListener {

    /**
     * visibility is View.VISIBLE or View.GONE.
     */
    void setBarVisibility(int visibility);
}
