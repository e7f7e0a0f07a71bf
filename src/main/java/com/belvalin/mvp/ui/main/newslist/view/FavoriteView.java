/*
 * A single callback: drawableId is the icon resource, and clickable says whether the button takes
 * taps.
 */
package com.belvalin.mvp.ui.main.newslist.view;

/**
 * Shows the favorite state that FavoritePresenter reports, with the icon to use for it.
 */
public interface FavoriteView {

    void onChangeFavIcon(boolean isFavorited, int drawableId, boolean clickable);
}
