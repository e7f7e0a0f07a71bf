/*
 * Stores quick-read state in the private "notify.pref" preferences: a cache index, a single news
 * id, the vibration flag and the last refresh time. The refresh time is also held in a static
 * volatile field that markRefreshed writes and shouldRefresh reads lazily, comparing it with the
 * delay from DynamicConfig.
 */
package com.belvalin.quickread;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppContext;
import com.belvalin.config.DynamicConfig;

public final class QuickReadPrefs {

    private static QuickReadPrefs instance = new QuickReadPrefs();
    private QuickReadPrefs(){}
    
    public static QuickReadPrefs getInstance(){
    	return instance;
    }
    	
    /**
     * 0 means not yet read from the preferences. After a read that finds no stored value, the
     * field holds -1.
     */
    private static volatile long lastRefreshTime = 0;
    
    private long loadLastRefreshTime() {
        if (lastRefreshTime > 0) {
            return lastRefreshTime;
        }
        lastRefreshTime = getPrefs().getLong("last_refresh_ts", -1);
        return lastRefreshTime;
    }
    
    public void setLastCacheIndex(long lastCacheIndex) {
        getPrefs().edit().putLong("last_cache_index", lastCacheIndex).apply();
    }
    
    public void setOnlyNewsId(String onlyNewsId) {
        getPrefs().edit().putString("only_news_id", onlyNewsId).apply();
    }

    public void setFirstVibrate(boolean firstVibrate) {
        getPrefs().edit().putBoolean("frist_vibrate", firstVibrate).apply();
    }
    
    public SharedPreferences getPrefs(){
    	return AppContext.getContext().getSharedPreferences("notify.pref", Context.MODE_PRIVATE);
    }
    
    /**
     * Any read failure yields 0, the same value as no stored index.
     */
    public long getLastCacheIndex() {
        try {
            return getPrefs().getLong("last_cache_index", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    public boolean isFirstVibrate() {
        return getPrefs().getBoolean("frist_vibrate", false);
    }
    
    public String getOnlyNewsId() {
        return getPrefs().getString("only_news_id", "");
    }

    public void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
        getPrefs().edit().putLong("last_refresh_ts", lastRefreshTime).apply();
    }

    /**
     * True when no time is stored or more than the configured delay has passed. For example, a
     * 30-minute delay and a refresh 10 minutes ago give false.
     */
    public boolean shouldRefresh() {
        return lastRefreshTime == -1 || System.currentTimeMillis() - loadLastRefreshTime() > DynamicConfig.getInstance().getQuickReadDelay();
    }

    /**
     * Returns to 0 with the key removed, so the next load caches -1, which shouldRefresh treats as
     * due.
     */
    public void resetRefreshTime() {
        lastRefreshTime = 0;
        getPrefs().edit().remove("last_refresh_ts").apply();
    }
}
