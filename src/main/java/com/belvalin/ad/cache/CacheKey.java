package com.belvalin.ad.cache;

/**
 * Key for the native ad pool pairing a category with a big-image flag. Two keys are equal when
 * both parts match, and equals and hashCode agree, so HashMap lookups find the list for a key.
 */
public final class CacheKey {
    private String category = "";
    private boolean isBigImageAd = false;
    
    private CacheKey(String category, boolean isBigImageAd) {
        this.category = category;
        this.isBigImageAd = isBigImageAd;
    }

    public static CacheKey of(String category, boolean isBigImageAd) {
        return new CacheKey(category, isBigImageAd);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CacheKey cacheKey = (CacheKey) o;

        if (isBigImageAd != cacheKey.isBigImageAd) return false;
        // A null category equals only another null category.
        return category != null ? category.equals(cacheKey.category) : cacheKey.category == null;

    }

    @Override
    public int hashCode() {
        int result = category != null ? category.hashCode() : 0;
        // Example: a null category with the flag set hashes to 31 × 0 + 1 = 1.
        result = 31 * result + (isBigImageAd ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CacheKey{" +
                "mCategory='" + category + '\'' +
                ", mIsBigImageAd=" + isBigImageAd +
                '}';
    }
}
