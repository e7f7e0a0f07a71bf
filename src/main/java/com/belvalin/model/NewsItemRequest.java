/*
 * Wraps a NewsItem with a position and an action for a request on it.
 */
package com.belvalin.model;

import com.belvalin.beans.NewsItem;

public class NewsItemRequest {
    public NewsItem item;
    /**
     * -1 marks that no position has been set; neither factory changes it.
     */
    public int position = -1;
    public int action;

    public NewsItemRequest(NewsItem item) {
        this.item = item;
    }

    public static NewsItemRequest create(NewsItem item) {
        // Same as calling the constructor; action stays 0.
        return new NewsItemRequest(item);
    }

    public static NewsItemRequest createWithAction(NewsItem item, int action) {
        NewsItemRequest request = new NewsItemRequest(item);
        // Only action is set here; position stays -1.
        request.action = action;
        return request;
    }
}
