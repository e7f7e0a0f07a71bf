/*
 * A listener that CategoryManager's fetchFromNet and loadFromDb each call once with the selected
 * channels.
 */
package com.belvalin.category.listener;

import com.belvalin.beans.ChannelItem;

import java.util.List;

/**
 * Gets the channels that CategoryManager loaded; null when a fetch from the server failed.
 */
public interface CategoryListener {
    void onCategoriesLoaded(List<ChannelItem> categories);
}
