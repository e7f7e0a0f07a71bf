/*
 * Describes one list entry by kind, with an optional NewsItem and index.
 */
package com.belvalin.model;

import com.belvalin.beans.NewsItem;

public class ItemInfo {
    public int kind;
    public String name = "";
    public NewsItem item;
    public String subtitle = "";
    public int index;

    /**
     * Leaves item null and index 0; name and subtitle start as empty strings, not null.
     */
    public ItemInfo(int kind) {
        this.kind = kind;
    }

    public ItemInfo(int kind, NewsItem item, int index) {
        this.kind = kind;
        this.item = item;
        this.index = index;
    }
}
