/*
 * Wraps an id with its creation time so it can be found in lists by id alone: equals and hashCode
 * use only the key, and isExpired turns true once more than 30 minutes (1,800,000 ms) have passed
 * since create.
 */
package com.belvalin.adapters.vh.recycler.news.video.resolver;

public class ExpiringKey {
    private long createdAt;
    private String key = "";

    private ExpiringKey(String key) {
        this.key = key;
        createdAt = System.currentTimeMillis();
    }

    public static ExpiringKey create(String key) {
        return new ExpiringKey(key);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > 30 * 60 * 1000;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExpiringKey that = (ExpiringKey) o;

        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
