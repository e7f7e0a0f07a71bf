/*
 * Caches native ad objects from several ad SDKs in memory, keyed by category and big-image flag.
 * recycle stores a used ad after trimming its key's list, and acquire returns the oldest unexpired
 * ad, destroying expired ones on the way. All state sits in one static map shared by every caller.
 */
package com.belvalin.ad.cache;

import com.facebook.ads.Ad;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Native Adview 缓存池，用于缓存native adview和快速展示。
 */
public final class NativeAdPool {
    //仅在内存中，未加线程锁
    private final static Map<CacheKey, List<CachedAd>> pool = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T acquire(final String category, final boolean isBigImageAd) {
        try {
            CacheKey key = CacheKey.of(category, isBigImageAd);
            List<CachedAd> list = pool.get(key);
            if (ListUtils.isEmpty(list)) {
                return null;
            }

            Iterator<CachedAd> iterator = list.iterator();
            while (iterator.hasNext()) {
                CachedAd item = iterator.next();
                // Each visited item leaves the list, so a returned ad cannot be handed out twice.
                iterator.remove();
                if (item.isExpired()) {
                    destroyAd(item.getAd());
                    Logger.info("NativeAdPool", "### ===> ad is expired, destroy it. ");
                }else {
                    Logger.info("NativeAdPool", "### ===> use cache ad " + item.getAd());
                    return (T) item.getAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CachedAd> trimPool(List<CachedAd> list, int remaining) {
        Iterator<CachedAd> it = list.iterator();
        int count = 0;
        // Example: five items with remaining 1 give total 4, so the first four go; a remaining at
        // or above the size removes only expired items.
        int total = list.size() - remaining;
        while (it.hasNext()) {
            CachedAd item = it.next();
            ++count;
            if (count <= total || item.isExpired()) {
                it.remove();
                destroyAd(item.getAd());
            }
        }
        return list;
    }

    public static void clearPool() {
        // Drops every list without calling destroyAd on the cached ads.
        pool.clear();
    }

    public static void destroyAd(Object ad) {
        if (ad instanceof Ad) {
            ((Ad) ad).destroy();
        } else if (ad instanceof NativeAppInstallAd) {
            ((NativeAppInstallAd) ad).destroy();
        } else if (ad instanceof NativeContentAd) {
            ((NativeContentAd) ad).destroy();
        }
    }

    public static void recycle(final String category, final Object ad, final boolean isBigImageAd) {
        if (ad == null) {
            return;
        }

        CacheKey key = CacheKey.of(category, isBigImageAd);
        List<CachedAd> list = pool.get(key);
        if (list == null) {
            list = new LinkedList<>();
        } else if (list.size() >= 2) { //一个category最多缓存2个广告
            list = trimPool(list, 1);
        }
        list.add(new CachedAd(ad, System.currentTimeMillis()));
        pool.put(key, list);
    }
}
