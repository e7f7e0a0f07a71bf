/*
 * A subclass that only sets configuration: all reading and writing is done by JsonRowCache, on
 * table favorite_drafts.
 */
package com.belvalin.cache.db;

/**
 * Favorite and unfavorite actions made offline, kept as JSON drafts until they are sent. news_id
 * holds the draft's "article_id".
 */
public class FavoriteDraftDao extends JsonRowCache {

    public FavoriteDraftDao() {
        super("favorite_drafts", "news_id", "article_id");
    }
}
