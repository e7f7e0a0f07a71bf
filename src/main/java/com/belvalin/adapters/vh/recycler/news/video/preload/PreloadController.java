package com.belvalin.adapters.vh.recycler.news.video.preload;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Checks if preloading is allowed.
 * Takes into account a list active preloading items and {@link PreloadQuota}.
 */
public class PreloadController {
    private final List<String> activeUrls;
    private final PreloadQuota quota;

    /**
     * The given list is kept as is, not copied, and null gets a new empty list. The quota is
     * restored here, before any check reads it.
     */
    public PreloadController(PreloadQuota quota, List<String> activeUrls){
        this.quota = quota;
        if (this.quota != null){
            this.quota.restore();
        }
        if (activeUrls != null) {
            this.activeUrls = activeUrls;
        } else {
            this.activeUrls = new LinkedList<>();
        }
    }

    /**
     * The operator name must contain both "jio" and "4g" in any case, and the network type must be
     * "4G".
     */
    private boolean isJioFourG(String networkOperator, String networkType){
        return !TextUtils.isEmpty(networkOperator) && networkOperator.toLowerCase().contains("jio")
                && networkOperator.toLowerCase().contains("4g")
                && (!TextUtils.isEmpty(networkType) && "4G".equalsIgnoreCase(networkType));
    }

    /**
     * Removes all preloading items from active list.
     */
    public void clearActive() {
        activeUrls.clear();
    }

    /**
     * Checks whether preloading item can be started.
     * @param url preloading url.
     */
    public boolean canPreload(String operator, String networkType, String url) {
        // Wi-Fi is allowed on any operator; otherwise only Jio 4G under quota. A URL already in
        // the active list is refused, so one URL is not preloaded twice at once.
        return !TextUtils.isEmpty(url)
                && url.startsWith("http")
                &&(!activeUrls.contains(url))
                && !TextUtils.isEmpty(networkType)
                && (networkType.equalsIgnoreCase("wifi") || isJioFourG(operator, networkType) && quota != null && !quota.isLimitReached());
    }

    /**
     * Marks item as actively preloading.
     */
    public synchronized void markPreloading(String networkOperator, String networkType, String url) {
        if (quota != null && isJioFourG(networkOperator, networkType) && !quota.isLimitReached()) {
            quota.increment();
        }
        activeUrls.add(url);
    }

    /**
     * Removes item from active list.
     */
    public synchronized void unmarkPreloading(String networkOperator, String networkType, String url) {
        if (quota != null && isJioFourG(networkOperator, networkType)) {
            quota.decrement();
        }
        activeUrls.remove(url);
    }
}
