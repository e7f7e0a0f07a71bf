package com.belvalin.model;

import com.belvalin.beans.NewsItem;

import java.util.List;

public class ItemListResult {
    public final List<NewsItem> items;
    public boolean hasMore;
    public int total;

    public ItemListResult(List<NewsItem> items, boolean hasMore, int total) {
        // The reference is final, but the list is stored as passed, not copied.
        this.items = items;
        this.hasMore = hasMore;
        this.total = total;
    }
}
