/*
 * Tracks one-time user tips and small counters in the "tips.config" preferences, opened through
 * BelvaLinApp. Most flags default to false and are only ever set to true. The exception is
 * offline_new_tag, which starts true and is cleared by markOfflineNewTagSeen. The favorite counter
 * is also cached in memory, so repeated increments need only one read.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.app.BelvaLinApp;

/**
 * 用户提示相关的设置
 */
public class UserTipsConfig {
    /**
     * Reads preferences through BelvaLinApp rather than AppContext. Its file "tips.config" is
     * distinct from ShareTipsConfig's "tips-config".
     */
    private static final UserTipsConfig instance = new UserTipsConfig();

    /**
     * -1 means not loaded; incrementFavoriteTimes fills it from the preference on first use.
     */
    private int favoriteTimesCache = -1;

    private UserTipsConfig() {
    }


    public static UserTipsConfig getInstance() {
        return instance;
    }

    public void setMobileNetCount(int count) {
        getPrefs().edit().putInt("mobile_net_count", count).apply();
    }


    public void setQuickViewTip(boolean shown) {
        getPrefs().edit().putBoolean("quick_view_tip", shown).apply();
    }


    public SharedPreferences getPrefs() {
        return BelvaLinApp.getInstance().getSharedPreferences("tips.config", Context.MODE_PRIVATE);
    }


    public void setSwipeBackTip(boolean shown) {
        getPrefs().edit().putBoolean("swipe_back_tip", shown).apply();
    }

    public void markTipsShown() {
        // Only ever sets true; nothing in this class writes false to this key.
        getPrefs().edit().putBoolean("tips_showed", true).apply();
    }

    public void setFavTip(boolean shown) {
        getPrefs().edit().putBoolean("fav_tip", shown).apply();
    }

    public boolean isTipsShown() {
        return getPrefs().getBoolean("tips_showed", false);
    }

    public void incrementFavoriteTimes() {
        // Loaded once, then counted in memory: a stored 4 becomes 5 on the first call and 6 on the
        // next, each written back with apply().
        if (favoriteTimesCache == -1) {
            favoriteTimesCache = getFavoriteTimes();
        }
        favoriteTimesCache++;

        getPrefs().edit().putInt("favorite_times", favoriteTimesCache).apply();
    }


    public int getFavoriteTimes() {
        // Reads the preference, not the cache. apply() updates the in-memory preference map at
        // once, so the count matches right after an increment.
        return getPrefs().getInt("favorite_times", 0);
    }

    public int getMobileNetCount() {
        return getPrefs().getInt("mobile_net_count", 0);
    }

    public boolean isQuickViewTip() {
        return getPrefs().getBoolean("quick_view_tip", false);
    }

    public boolean isSwipeBackTip() {
        return getPrefs().getBoolean("swipe_back_tip", false);
    }

    public boolean isFavTip() {
        return getPrefs().getBoolean("fav_tip", false);
    }

    /**
     * 离线文章第一次出现的时候显示new标记
     **/
    public boolean isOfflineNewTag() {
        // Defaults to true so the new tag shows until markOfflineNewTagSeen runs.
        return getPrefs().getBoolean("offline_new_tag", true);
    }

    /**
     * 离线文章第一次出现的时候显示new标记,打开后关闭
     **/
    public void markOfflineNewTagSeen() {
        getPrefs().edit().putBoolean("offline_new_tag", false).apply();
    }

    public void markGifLayoutPresent() {
        getPrefs().edit().putBoolean("gif_layout_present", true).apply();
    }

    public boolean isGifLayoutPresent() {
        return getPrefs().getBoolean("gif_layout_present", false);
    }


    public void markWhatsappTips() {
        getPrefs().edit().putBoolean("whatsapp_tips", true).apply();
    }


    public boolean isWhatsappTips() {
        return getPrefs().getBoolean("whatsapp_tips", false);
    }


    public void markWhatsappGuide() {
        getPrefs().edit().putBoolean("whatsapp_guide", true).apply();
    }


    public boolean isWhatsappGuide() {
        return getPrefs().getBoolean("whatsapp_guide", false);
    }
}
