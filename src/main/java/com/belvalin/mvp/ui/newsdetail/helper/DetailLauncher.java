/*
 * Holds the list position between two calls from the list: notePosition stores it and launch reads
 * it. launch therefore uses the last noted position, or 0 if none was noted.
 */
package com.belvalin.mvp.ui.newsdetail.helper;

import android.os.Bundle;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;

/**
 * Opens the detail screen of a list item from the main screen: notePosition(item, position) notes where
 * the item stands in its list, launch(item, progress, source, extras) opens the screen with that
 * position.
 */
public class DetailLauncher {
    private int position;

    public void notePosition(NewsItem item, int position) {
        // The item is not kept; only the position is.
        this.position = position;
    }

    /**
     * progress: how much of the item the list showed (1 is all of it); the detail screen takes no
     * such value, so it is not passed on. extras, when not null, are added to the item's extras.
     */
    public void launch(NewsItem item, float progress, String source, Bundle extras) {
        MainActivity activity = MainActivity.getInstance();
        // Without a main activity instance, the launch is dropped without any notice.
        if (activity == null) {
            return;
        }
        if (extras != null) {
            // The extras are written into the item itself, so they stay on it after the launch.
            item.extras.putAll(extras);
        }
        NewsDetailPresenter.jumpToDetailActivity(activity, position, item, source);
    }
}
