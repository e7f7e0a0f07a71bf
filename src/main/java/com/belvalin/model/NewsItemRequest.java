package com.belvalin.model;

import com.belvalin.beans.NewsItem;

public class NewsItemRequest {
    public NewsItem item;
    /**
     * -1 means no position was set; neither factory sets it.
     */
    public int position = -1;
    public int index;

    public NewsItemRequest(NewsItem item) {
        this.item = item;
    }

    public static NewsItemRequest create(NewsItem item) {
        return new NewsItemRequest(item);
    }

    public static NewsItemRequest createWithIndex(NewsItem item, int index) {
        NewsItemRequest request = new NewsItemRequest(item);
        // Only index is set here; position stays -1.
        request.index = index;
        return request;
    }
}
