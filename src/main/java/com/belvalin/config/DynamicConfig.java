/*
 * Holds feature settings in the "dynamic-config" preferences, several of them mirrored in memory
 * fields. Setters write the preference and, where a field exists, the field too. Getters with a
 * field treat a sentinel (false, 0, -1 or empty) as not loaded and fall back to the preference, so
 * a value equal to its sentinel is reread on every call. Per-language keys have the form
 * "<languageId>-<name>": setters take the language id as an argument, while getters build it from
 * LanguageManager's current language.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.AppContext;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.language.LanguageManager;
import com.belvalin.host.config.HostConfig;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DynamicConfig {

    private static DynamicConfig instance = new DynamicConfig();

    private static String cachedString = "";
    /**
     * Public and static; false also means "not loaded", so shouldPreload rereads the preference
     * while it is false.
     */
    public static boolean preloadEnabled = false;
    /**
     * Milliseconds; 0 means not loaded and sends getQuickReadDelay back to the preference.
     */
    private static long quickReadDelayMillis = 0;
    private static String adImageUrl = "";
    private List<String> celebrateList = new ArrayList<>();
    private String commentTipsCache = "";
    /**
     * Seconds; -1 means not loaded. setPreloadExpiredTime accepts only positive values, so once
     * loaded the field never returns to -1.
     */
    private int preloadExpiredTime = -1;
    private boolean autoPlayGif = false;

    /**
     * Runs during class initialization because the singleton is created eagerly, so AppContext
     * must already supply a context when DynamicConfig is first used.
     */
    private DynamicConfig() {
        autoPlayGif = getPrefs().getBoolean("auto_play_gif", false);
    }


    public static DynamicConfig getInstance() {
        return instance;
    }

    private static boolean isHiddenOfflineByDefault(String languageId) {
        // Offline articles are hidden by default for every language except "en" and "hi", compared
        // case-insensitively: "fr" gives true and "EN" gives false.
        return !languageId.equalsIgnoreCase("en") && !languageId.equalsIgnoreCase("hi");
    }

    private String getLocalePrefix() {
        return LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance());
    }

    public void setOfflinePerCount(int num) {
        getPrefs().edit().putInt("offline_per_count", num).apply();
    }


    public void setMinCmChars(long num) {
        getPrefs().edit().putLong("min_cm_chars", num).apply();
    }

    public void setImageSize(String value) {
        getPrefs().edit().putString("image_size", value).apply();
    }


    /**
     * The getter reads with the current language id, so the value is found only when languageId
     * matches that id.
     */
    public void setWhatsappIcon(String languageId, String value) {
        getPrefs().edit().putString(languageId + "-" + "whatsapp_icon", value).apply();
    }

    public void setHiddenOffline(String language, boolean value) {
        getPrefs().edit().putBoolean(language + "-" + "hidden_offline", value).apply();
    }


    public void setCelebrateList(List<String> list) {
        // Stored as a set, so duplicates and order are lost on disk, while the field keeps the
        // caller's list by reference. ["a", "a", "b"] is returned as given until the process
        // restarts, and after that as two entries in set order.
        getPrefs().edit().putStringSet("celebrate", new HashSet<>(list)).apply();
        celebrateList = list;
    }


    public void setShowAttitude(boolean value) {
        getPrefs().edit().putBoolean("show_attitude", value).apply();
    }

    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("dynamic-config", Context.MODE_PRIVATE);
    }


    public void setPreloadExpiredTime(int seconds) {
        // Zero or negative seconds are ignored, leaving the previous value or the 43200-second
        // (12-hour) default.
        if (seconds > 0) {
            this.preloadExpiredTime = seconds;
            getPrefs().edit().putInt("preload_expired_time", seconds).apply();
        }
    }


    public void setImageUrl(String url) {
        getPrefs().edit().putString("image_url", url).apply();
    }
    public void setNewsIn24h(String languageId, boolean enabled) {
        getPrefs().edit().putBoolean(languageId + "-" + "news_in_24h", enabled).apply();
    }

    public void setShowInterest(boolean show) {
        getPrefs().edit().putBoolean("show_interest", show).apply();
    }


    public String getImageUrl() {
        return getPrefs().getString("image_url", null);
    }


    public void setQuickReadDelay(int delay) {
        // Converts minutes to milliseconds, so 10 becomes 600000. The product is computed in int
        // before widening to long, so the delay must stay below 35792 minutes.
        quickReadDelayMillis = delay * 60 * 1000;
        getPrefs().edit().putLong("quickread_delay_time", quickReadDelayMillis).apply();
    }


    public void setCommentTips(String commentTips) {
        this.commentTipsCache = commentTips;
        getPrefs().edit().putString("comment_tips", commentTips).apply();

    }

    public void setWhatsappShareShowTips(String languageId, boolean show) {
        getPrefs().edit().putBoolean(languageId + "-" + "whatsapp_share_show_tips", show).apply();
    }

    public void setPushFromQr(boolean needPush) {
        Log.e("###config", "need_push: " + needPush);
        getPrefs().edit().putBoolean("push_from_qr", needPush).apply();
    }

    public List<String> getCelebrateList() {
        // An empty cached list is not trusted, so with nothing stored the preference is reread on
        // every call.
        if (ListUtils.isNotEmpty(celebrateList)) {
            return celebrateList;
        }

        // The set returned by getStringSet must not be modified, so it is copied into a new list
        // before being cached and returned.
        Set<String> set = getPrefs().getStringSet("celebrate", new HashSet<String>());
        celebrateList = new ArrayList<>(set);
        return celebrateList;
    }


    public void setLockScreenNews(boolean show) {
        Log.e("###config", "lock_screen_news: " + show);
        getPrefs().edit().putBoolean("lock_screen_news", show).apply();
    }


    public boolean isNewsIn24h(String languageId) {
        return getPrefs().getBoolean(languageId + "-" + "news_in_24h", false);
    }


    public String getCommentTips() {
        // An empty cache falls through to the stored value, which is also "" when unset.
        if (!TextUtils.isEmpty(commentTipsCache)) {
            return commentTipsCache;
        }

        return getPrefs().getString("comment_tips", "");
    }


    public void setAdImageUrl(String url) {
        getPrefs().edit().putString("ad_image_url", url).apply();
        adImageUrl = url;
    }

    public void setPreload(boolean value) {
        preloadEnabled = value;
        getPrefs().edit().putBoolean("preload", value).apply();
    }

    public int getOfflinePerCount() {
        // Defaults to HostConfig.offlinePerCount when nothing is stored.
        return getPrefs().getInt("offline_per_count", HostConfig.offlinePerCount);
    }


    public void setJsUrl(String js) {
        getPrefs().edit().putString("js_url", js).apply();
    }


    public void setAutoPlayGif(boolean value) {
        getPrefs().edit().putBoolean("auto_play_gif", value).apply();
        autoPlayGif = value;
    }

    public void setCssUrl(String css) {
        getPrefs().edit().putString("css_url", css).apply();
    }

    public boolean isShowInterest() {
        return getPrefs().getBoolean("show_interest", false);
    }

    public boolean isPushFromQr() {
        return getPrefs().getBoolean("push_from_qr", false);
    }

    public boolean isLockScreenNews() {
        return getPrefs().getBoolean("lock_screen_news", false);
    }

    public boolean isHiddenOffline() {
        String languageId = getLocalePrefix();
        // With no stored value for the current language, the default comes from
        // isHiddenOfflineByDefault.
        return getPrefs().getBoolean(languageId + "-" + "hidden_offline", isHiddenOfflineByDefault(languageId));
    }


    public boolean shouldPreload() {

        if (!preloadEnabled) {
            // Once true, the field stays true until setPreload(false) is called.
            preloadEnabled = getPrefs().getBoolean("preload", false);
        }
        Log.e("", "### should preload news : " + preloadEnabled);

        return preloadEnabled;
    }


    public int getPreloadExpiredTime() {
        if (preloadExpiredTime < 0) {
            preloadExpiredTime = getPrefs().getInt("preload_expired_time", 43200);
        }


        return preloadExpiredTime;
    }



    public long getQuickReadDelay() {
        if (quickReadDelayMillis == 0) {
            // Defaults to 10 minutes (600000 ms) when nothing is stored.
            quickReadDelayMillis = getPrefs().getLong("quickread_delay_time", 10 * 60 * 1000);
        }
        return quickReadDelayMillis;
    }

    public boolean isAutoPlayGif() {
        if (!autoPlayGif) {
            // Only a false field is reread, so a true value set through setAutoPlayGif is served
            // from memory.
            autoPlayGif = getPrefs().getBoolean("auto_play_gif", false);
        }
        return autoPlayGif;
    }



    public String getJsUrl() {
        return getPrefs().getString("js_url", "");
    }



    public String getCssUrl() {
        return getPrefs().getString("css_url", "");
    }



    public String getWhatsappIcon() {
        String languageId = getLocalePrefix();
        // Reads the key for the current language only; values set for other languages stay out of
        // reach until the language changes.
        return getPrefs().getString(languageId + "-" + "whatsapp_icon", "");

    }


    public boolean isWhatsappShareShowTips() {
        String languageId = getLocalePrefix();
        return getPrefs().getBoolean(languageId + "-" + "whatsapp_share_show_tips", false);
    }


    public long getMinCmChars() {
        return getPrefs().getLong("min_cm_chars", 1);
    }

}
