/*
 * Static store for promotion and check-in settings in the "prom_config" preferences, with three
 * values also cached in static fields. A timer promotion is kept as a raw JSON string and parsed
 * on demand into cachedTimerProm. setTimerProm clears that cache first so the new string gets
 * parsed. applyPromotion unpacks a JSON object into the login cash and the parent name and image
 * keys. Changing the promotion switch posts an event on the default EventBus.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvalin.AppContext;
import com.belvalin.model.EventMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public final class PromConfig {
    /**
     * Empty means not loaded; getPromotionCode reloads it from the preferences while it stays
     * empty.
     */
    private static String promotionCode = "";
    /**
     * Package-private. Once true it is served from memory, while false sends isAnonymousUser back
     * to the preferences.
     */
    static boolean anonymousUserCache = false;

    /**
     * Null when the timer string is empty, not yet parsed or invalid JSON; each timer getter then
     * tries to parse the stored string again.
     */
    private static JSONObject cachedTimerProm = null;

    public static void setLoginCash(int cash) {
        getPromPrefs().edit().putInt("login_cash", cash).apply();
    }


    public static void setTimerPromCoinTime(long time) {
        getPromPrefs().edit().putLong("timer_prom_coin_time", time).apply();
    }

    public static void setPromCheckinUrl(String url) {
        // A null or empty URL is ignored, so the stored URL or the built-in default stays in
        // effect.
        if (!TextUtils.isEmpty(url)) {
            getPromPrefs().edit().putString("prom_checkinurl", url).apply();
        }
    }

    public static void applyPromotion(JSONObject json) {
        if (json == null) {
            return;
        }
        // Accepts both {"promotion": {...}} and the bare inner object. A "promotion" value that is
        // not an object becomes null and ends the method at the next check.
        if (json.has("promotion")) {
            json = json.optJSONObject("promotion");
        }

        if (json == null) {
            return;
        }

        // join_cash defaults to 50 when missing. optString gives "" for a missing p_name, so the
        // stored parent name is then overwritten with an empty string.
        setLoginCash(json.optInt("join_cash", 50));
        setPromParentName(json.optString("p_name"));
        JSONObject avatar = json.optJSONObject("avatar");
        // Without an avatar object, the previously stored parent image is left unchanged.
        if (avatar != null) {
            setPromParentImg(avatar.optString("thumbnail", ""));
        }

    }


    /**
     * The previous value is read before writing so that the EventBus call with EventMessage runs only
     * on an actual change.
     */
    public static void setPromSwitch(boolean value) {
        boolean oldValue = isPromSwitchOn();
        getPromPrefs().edit().putBoolean("prom_switch", value).apply();
        if (oldValue != value) {
            EventBus.getDefault().post(EventMessage.ofPromotionSwitch(value));
        }
    }


    public static boolean isPromSwitchOn() {
        SharedPreferences prefs = getPromPrefs();
        return prefs.getBoolean("prom_switch", false);
    }


    public static String getCheckinUrl() {
        String devUrl = DeveloperConfig.getInstance().getPromUrl();
        // In debug builds, a non-empty developer prom URL takes precedence over both the stored
        // and the default URL.
        if (AppContext.DEBUG && !TextUtils.isEmpty(devUrl)) {
            return devUrl;
        }
        return getPromPrefs().getString("prom_checkinurl", "http://static.checkin.example/cnn/index.html");
    }

    public static void setPromParentName(String parentName) {
        getPromPrefs().edit().putString("prom_parent_name", parentName).apply();
    }


    public static void setShouldShowPromGuide(boolean show) {
        getPromPrefs().edit().putBoolean("should_show_prom_guide", show).apply();
    }


    public static void markTreasureGuideShown() {
        getPromPrefs().edit().putBoolean("show_treasure_guide", true).apply();
    }

    public static void setPromParentImg(String img) {
        getPromPrefs().edit().putString("prom_parent_img", img).apply();
    }


    public static void setFirstInCheckin(boolean value) {
        getPromPrefs().edit().putBoolean("first_in_checkin", value).apply();
    }


    public static void setPromotionCode(String code) {
        promotionCode = code;
        getPromPrefs().edit().putString("promotion_code", code).apply();
    }


    public static void setReadArticleShow(boolean show) {
        getPromPrefs().edit().putBoolean("read_article_show", show).apply();
    }


    public static boolean isTreasureGuideShown() {
        return getPromPrefs().getBoolean("show_treasure_guide", false);
    }


    public static void setTimerProm(String data) {
        // Cleared first because parseTimerProm parses only while the cache is null; with an empty
        // or invalid string the cache stays null.
        cachedTimerProm = null;
        getPromPrefs().edit().putString("timer_prom", data).apply();
        parseTimerProm(data);
    }


    public static void setCommentShow(boolean commentShow) {
        getPromPrefs().edit().putBoolean("comment_show", commentShow).apply();
    }


    public static boolean isFirstInCheckin() {
        // Defaults to true, so the first entry is assumed until setFirstInCheckin(false) is
        // called.
        return getPromPrefs().getBoolean("first_in_checkin", true);
    }

    public static void markAnonymousUser() {
        getPromPrefs().edit().putBoolean("prom_anonymous_user", true).apply();
    }


    private static void parseTimerProm(String data) {
        // Parsing errors are printed and swallowed, leaving the cache null.
        if (cachedTimerProm == null && !TextUtils.isEmpty(data)) {
            try {
                cachedTimerProm = new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void setLikeShow(boolean likeShow) {
        getPromPrefs().edit().putBoolean("like_show", likeShow).apply();
    }

    public static boolean isAnonymousUser() {
        // markAnonymousUser only writes true, so a cached true never needs rechecking.
        if (anonymousUserCache) {
            return anonymousUserCache;
        } else {
            anonymousUserCache = getPromPrefs().getBoolean("prom_anonymous_user", false);
        }
        return anonymousUserCache;
    }


    public static String getPromotionCode() {
        if (TextUtils.isEmpty(promotionCode)) {
            promotionCode = getPromPrefs().getString("promotion_code", "");
        }
        return promotionCode;
    }


    public static boolean hasTimerProm() {
        parseTimerProm(getPromPrefs().getString("timer_prom", ""));
        // An empty object such as "{}" parses but has length 0, so it counts as no timer
        // promotion.
        return cachedTimerProm != null && cachedTimerProm.length() > 0;
    }


    public static int getTimerCoins() {
        parseTimerProm(getPromPrefs().getString("timer_prom", ""));
        if (cachedTimerProm != null) {
            // optInt returns 0 when "coins" is missing or not a number.
            return cachedTimerProm.optInt("coins");
        }
        return 0;
    }

    public static int getTimerInterval() {
        parseTimerProm(getPromPrefs().getString("timer_prom", ""));
        if (cachedTimerProm != null) {
            return cachedTimerProm.optInt("interval");
        }
        return 0;
    }


    public static long getTimerPromCoinTime() {
        return getPromPrefs().getLong("timer_prom_coin_time", 0);
    }


    public static boolean isReadArticleShow() {
        // The read-article, comment and like flags all default to true when unset.
        return getPromPrefs().getBoolean("read_article_show", true);
    }


    public static boolean isCommentShow() {
        return getPromPrefs().getBoolean("comment_show", true);
    }


    public static boolean isLikeShow() {
        return getPromPrefs().getBoolean("like_show", true);
    }

    private static SharedPreferences getPromPrefs() {
        return AppContext.getContext().getSharedPreferences("prom_config", Context.MODE_PRIVATE);
    }
}
