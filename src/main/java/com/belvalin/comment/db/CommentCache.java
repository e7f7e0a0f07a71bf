/*
 * Sets up JsonRowCache for the "comments" table, passing "nid" for both of its key arguments.
 */
package com.belvalin.comment.db;

import com.belvalin.cache.db.JsonRowCache;

/**
 * Comments kept as JSON, keyed by the news id ("nid") that the comment JSON carries.
 */
public class CommentCache extends JsonRowCache {

    public CommentCache() {
        super("comments", "nid", "nid");
    }
}
