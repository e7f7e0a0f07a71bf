/*
 * Bundles a page of NewsItem results with a hasMore flag and the request id.
 */
package com.belvalin.model;

import com.belvalin.beans.NewsItem;

import java.util.List;

public class ItemListResult {
    public final List<NewsItem> items;
    public boolean hasMore;
    public int requestId;

    public ItemListResult(List<NewsItem> items, boolean hasMore, int requestId) {
        // Keeps the list reference as passed; the field is final, so it cannot be reassigned.
        this.items = items;
        this.hasMore = hasMore;
        this.requestId = requestId;
    }
}
