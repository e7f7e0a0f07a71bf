/*
 * Couples a list position with the NewsItem at that position.
 */
package com.belvalin.model;

import com.belvalin.beans.NewsItem;

public class ItemPosition {
    public NewsItem item;
    public int position;

    /**
     * This constructor leaves item null, so only position is known.
     */
    public ItemPosition(int position) {
        this.position = position;
    }

    public ItemPosition(NewsItem item, int position) {
        this.item = item;
        this.position = position;
    }
}
