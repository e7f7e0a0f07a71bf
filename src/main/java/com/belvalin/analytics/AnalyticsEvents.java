/*
 * Turns app actions into named analytics events. Each public log method builds a fresh Bundle of
 * string parameters through putIfNotNull and hands it to logEvent, which forwards it to Firebase
 * Analytics for the application instance. Events without parameters go through logEventName with
 * the shared empty Bundle. Boolean and int arguments are turned into text with String.valueOf, so
 * the receiver sees "true", "false" or digits rather than typed values. Language, channel and user
 * id are set as Firebase user properties through the same instance instead of as events.
 */
package com.belvalin.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.session.SessionManager;
import com.belvalin.push.PushHelper;
import com.belvalin.utils.time.ShortRelativeTimeFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and the class has no fields, so each call is independent and an event
 * carries only what its arguments, and for push events PushHelper, supply at that moment.
 */
public final class AnalyticsEvents {

    /**
     * Uses Bundle.EMPTY, the shared immutable empty bundle, so the event has no parameters; the
     * name is passed on as given with no check.
     */
    public static final void logEventName(String name) {
        logEvent(name, Bundle.EMPTY);
    }

    /**
     * click_quickread_news
     */
    public static final void logQuickReadClick() {
        logEventName("click_quickread_news");
    }

    /**
     * getArticles
     * @param tap 是否从tab进入
     */
    public static final void logGetArticles(String cate, String type, boolean tap) {
        // A new Bundle per call keeps the parameters of one event from leaking into another.
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "cate", cate);
        putIfNotNull(bundle, "type", type);
        // tap becomes the text "true" or "false"; e.g. logGetArticles("world", null, true) sends
        // cate=world, a type key holding null, and tap=true.
        putIfNotNull(bundle, "tap", String.valueOf(tap));

        logEvent("getArticles", bundle);
    }

    /**
     * screen_news_setting
     */
    public static final void logScreenNewsSetting(boolean enable) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "enable", String.valueOf(enable));

        logEvent("screen_news_setting", bundle);
    }

    /**
     * QuickRead_Setting
     */
    public static final void logQuickReadSetting(boolean enable) {
        Bundle bundle = new Bundle();
        // Uses the same enable key as screen_news_setting, so the two settings differ only by
        // event name.
        putIfNotNull(bundle, "enable", String.valueOf(enable));

        logEvent("QuickRead_Setting", bundle);
    }

    /**
     * refresh_quickread_news
     */
    public static final void logRefreshQuickRead(String type, boolean cache) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "type", type);
        // cache is sent as "true" or "false" next to the caller's type string.
        putIfNotNull(bundle, "cache", String.valueOf(cache));

        logEvent("refresh_quickread_news", bundle);
    }
    /**
     * shield
     */
    public static final void logShield(String reason) {
        Bundle bundle = new Bundle();
        // reason is stored as given; a null reason still creates the key.
        putIfNotNull(bundle, "reason", reason);

        logEvent("shield", bundle);
    }
    /**
     * Pull_received
     */
    public static final void logPullReceived() {
        // Pull_received, Pull_show and Pull_click carry no parameters, so they are told apart only
        // by name.
        logEventName("Pull_received");
    }

    /**
     * Pull_click
     */
    public static final void logPullClick() {
        logEventName("Pull_click");
    }

    /**
     * Pull_show
     */
    public static final void logPullShow() {
        logEventName("Pull_show");
    }
    /**
     * mark
     */
    public static final void logMark() {
        logEventName("mark");
    }
    /**
     * Weather_show
     */
    public static final void logWeatherShow() {
        logEventName("Weather_show");
    }

    /**
     * Weather_click
     */
    public static final void logWeatherClick() {
        logEventName("Weather_click");
    }
    /**
     * Media_view，同时发到 Firebase 和 Flurry
     */
    public static final void logMediaView(String where) {
        Bundle bundle = new Bundle();
        // Written with putString directly rather than putIfNotNull; the result is the same because
        // the bundle was just created.
        bundle.putString("where", where);
        logEvent("Media_view", bundle);


        // Flurry takes a String map instead of a Bundle, so the same where value is copied into a
        // HashMap, which also accepts a null value.
        Map<String, String> param = new HashMap<>();
        param.put("where", where);
        // The Flurry event name matches the Firebase one, so both count this action under
        // Media_view.
        FlurryAgent.logEvent("Media_view", param);
    }

    /**
     * Media_follow，同时发到 Firebase 和 Flurry
     */
    public static final void logMediaFollow(String where) {
        Bundle bundle = new Bundle();
        bundle.putString("where", where);
        // Firebase is called before Flurry; if the Firebase call throws, nothing reaches Flurry.
        logEvent("Media_follow", bundle);


        Map<String, String> param = new HashMap<>();
        param.put("where", where);
        FlurryAgent.logEvent("Media_follow", param);
    }

    /**
     * Youtube_play
     */
    public static final void logYoutubePlay(boolean client) {
        Bundle bundle = new Bundle();
        // client is sent as "true" or "false".
        putIfNotNull(bundle, "client", String.valueOf(client));

        logEvent("Youtube_play", bundle);
    }

    /**
     * Youtube_load
     */
    public static final void logYoutubeLoad(boolean client) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "client", String.valueOf(client));

        // Uses the same client key as Youtube_play, so load and play counts can be split by the
        // same value.
        logEvent("Youtube_load", bundle);
    }
    /**
     * Gif_play
     */
    public static final void logGifPlay(String type) {
        Bundle bundle = new Bundle();
        // type is stored as given, null included.
        putIfNotNull(bundle, "type", type);

        logEvent("Gif_play", bundle);
    }

    /**
     * Gif_load
     */
    public static final void logGifLoad(String type) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "type", type);

        logEvent("Gif_load", bundle);
    }

    /**
     * Update_show
     */
    public static final void logUpdateShow(String version, String type) {
        Bundle bundle = new Bundle();
        // version and type are both stored as given; the same pair is written by Update_confirm
        // and Update_received.
        putIfNotNull(bundle, "version", version);
        putIfNotNull(bundle, "type", type);

        logEvent("Update_show", bundle);
    }

    /**
     * Update_confirm
     */
    public static final void logUpdateConfirm(String version, String type) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "version", version);
        putIfNotNull(bundle, "type", type);

        logEvent("Update_confirm", bundle);
    }

    /**
     * Update_cancel，type 固定为 popup
     */
    public static final void logUpdateCancel(String version, boolean clickBtn) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "version", version);
        putIfNotNull(bundle, "type", "popup");
        // click_btn holds clickBtn as text, so cancels by button and other cancels are kept apart
        // while both share type popup.
        putIfNotNull(bundle, "click_btn", String.valueOf(clickBtn));

        logEvent("Update_cancel", bundle);
    }
    /**
     * Update_received
     */
    public static final void logUpdateReceived(String version, String type) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "version", version);
        putIfNotNull(bundle, "type", type);

        logEvent("Update_received", bundle);
    }

    /**
     * Push_received
     * @param sdk 写入 sdk 字段
     */
    public static final void logPushReceived(String sdk, String pushId, String type) {
        Bundle bundle = new Bundle();
        // sdk, push_id and type are stored as given, null included.
        putIfNotNull(bundle, "sdk", sdk);
        putIfNotNull(bundle, "push_id", pushId);
        putIfNotNull(bundle, "type", type);
        // bar_enable is computed when the event is logged, from PushHelper.isNotificationEnabled
        // with the application instance, and stored as "true" or "false".
        putIfNotNull(bundle, "bar_enable", String.valueOf(PushHelper.isNotificationEnabled(BelvaLinApp.getInstance())));

        logEvent("Push_received", bundle);
    }
    /**
     * Push_show
     * @param popup 写入 popup 字段
     */
    public static final void logPushShow(boolean popup, String pushId, String sdk, String type) {
        Bundle bundle = new Bundle();
        // popup comes first as "true" or "false"; the remaining keys are the same set that
        // Push_received writes.
        putIfNotNull(bundle, "popup", String.valueOf(popup));
        putIfNotNull(bundle, "sdk", sdk);
        putIfNotNull(bundle, "push_id", pushId);
        putIfNotNull(bundle, "type", type);
        putIfNotNull(bundle, "bar_enable", String.valueOf(PushHelper.isNotificationEnabled(BelvaLinApp.getInstance())));

        logEvent("Push_show", bundle);
    }

    /**
     * Push_click
     * @param popup 写入 popup 字段
     */
    public static final void logPushClick(boolean popup, String pushId, String sdk, String type) {
        // Same keys as Push_show; only the event name differs.
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "popup", String.valueOf(popup));
        putIfNotNull(bundle, "sdk", sdk);
        putIfNotNull(bundle, "push_id", pushId);
        putIfNotNull(bundle, "type", type);
        putIfNotNull(bundle, "bar_enable", String.valueOf(PushHelper.isNotificationEnabled(BelvaLinApp.getInstance())));

        logEvent("Push_click", bundle);
    }

    /**
     * Comment_login_show
     */
    public static final void logCommentLoginShow() {
        logEventName("Comment_login_show");
    }

    /**
     * Comment_login_click
     */
    public static final void logCommentLoginClick() {
        logEventName("Comment_login_click");
    }

    /**
     * Comment_edit
     */
    public static final void logCommentEdit() {
        logEventName("Comment_edit");
    }

    /**
     * Comment_send
     */
    public static final void logCommentSend() {
        logEventName("Comment_send");
    }

    /**
     * Hot_news_24
     */
    public static final void logHotNews24() {
        logEventName("Hot_news_24");
    }

    /**
     * share
     * @param position 写入 position 字段
     * @param platform 写入 platform 字段
     * @param articleType 写入 articleType 字段
     */
    public static final void logShare(String position, String platform, String articleType) {
        Bundle bundle = new Bundle();
        // All three share fields are stored as given, so a null platform still creates its key.
        putIfNotNull(bundle, "position", position);
        putIfNotNull(bundle, "platform", platform);
        putIfNotNull(bundle, "articleType", articleType);

        logEvent("share", bundle);
    }

    /**
     * Ad_Show
     */
    public static final void logAdShow(String sdk) {
        Bundle bundle = new Bundle();
        // sdk is the only parameter; Ad_Click writes the same key.
        putIfNotNull(bundle, "sdk", sdk);

        logEvent("Ad_Show", bundle);
    }

    /**
     * Ad_Click
     */
    public static final void logAdClick(String sdk) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "sdk", sdk);

        logEvent("Ad_Click", bundle);
    }

    /**
     * Local_GPS_start
     */
    public static final void logLocalGpsStart() {
        logEventName("Local_GPS_start");
    }

    /**
     * Local_GPS_done
     */
    public static final void logLocalGpsDone() {
        logEventName("Local_GPS_done");
    }

    /**
     * Local_city_name
     */
    public static final void logLocalCityName(String city) {
        Bundle bundle = new Bundle();
        // city is stored as given.
        putIfNotNull(bundle, "city", city);

        logEvent("Local_city_name", bundle);
    }
    /**
     * Local_Ip_start
     */
    public static final void logLocalIpStart() {
        logEventName("Local_Ip_start");
    }

    /**
     * Local_Ip_done
     */
    public static final void logLocalIpDone(String city) {
        Bundle bundle = new Bundle();
        // Unlike Local_Ip_start, this event carries a city value.
        putIfNotNull(bundle, "city", city);

        logEvent("Local_Ip_done", bundle);
    }

    /**
     * Local_choose
     */
    public static final void logLocalChoose(String city) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "city", city);


        logEvent("Local_choose", bundle);
    }
    /**
     * Offline_show
     */
    public static final void logOfflineShow() {
        logEventName("Offline_show");
    }

    /**
     * Offline_download_start
     * @param downloadNumber  下载数
     */
    public static final void logOfflineDownloadStart(int downloadNumber) {
        Bundle bundle = new Bundle();
        // The int count is stored as a string, e.g. 12 becomes "12", because putIfNotNull takes
        // only strings.
        putIfNotNull(bundle, "number", String.valueOf(downloadNumber));

        logEvent("Offline_download_start", bundle);
    }
    /**
     * Offline_click_btn
     */
    public static final void logOfflineClickBtn() {
        logEventName("Offline_click_btn");
    }
    /**
     * readArticle，from 为空时记为 main
     */
    public static final void logReadArticle(NewsItem item, String from) {
        Bundle bundle = new Bundle();
        // Everything that reads item sits inside the try, so a null item or a throw from the time
        // formatter stops the filling at that key while the event below is still logged with the
        // keys added so far.
        try {
            //noinspection ConstantConditions
            putIfNotNull(bundle, "cate", item.category);
            //noinspection ConstantConditions
            putIfNotNull(bundle, "from", TextUtils.isEmpty(from) ? "main" : from);
            //noinspection ConstantConditions
            putIfNotNull(bundle, "time", String.valueOf(
                    ShortRelativeTimeFormatter.getInstance().formatTimestamp(item.subtitle)));
            //noinspection ConstantConditions
            putIfNotNull(bundle, "offline", String.valueOf(item.offline));

            // quickview is the negation of isSourceDirect().
            putIfNotNull(bundle, "quickview", String.valueOf(!item.isSourceDirect()));
        } catch (Exception e) {
            // The exception is only printed and not rethrown, so callers never see a failure from
            // here.
            e.printStackTrace();
        }
        // Runs after the try in every case; e.g. with item null and from "feed", the bundle is
        // empty because reading item.category throws before any key is put.
        logEvent("readArticle", bundle);
    }

    /**
     * quickview_click
     */
    public static final void logQuickviewClick(String title) {
        Bundle bundle = new Bundle();
        // The title argument is written under the key position, not title.
        putIfNotNull(bundle, "position", title);

        logEvent("quickview_click", bundle);
    }

    /**
     * Offline_downloaded
     * @param number  下载数
     */
    public static final void logOfflineDownloaded(int number) {
        Bundle bundle = new Bundle();
        // number is sent as text, the same way as in Offline_download_start.
        putIfNotNull(bundle, "number", String.valueOf(number));

        logEvent("Offline_downloaded", bundle);
    }
    /**
     * Only the bundle is null-checked. value is stored as given, so a null value still creates its
     * key.
     */
    private static void putIfNotNull(Bundle bundle, String key, String value) {
        // Every caller in this class passes a newly created Bundle, so for them the check never
        // skips a put.
        if (bundle != null) {
            bundle.putString(key, value);
        }
    }

    /**
     * 用户语言
     */
    public static final void setLang(String lang) {
        // Stored under the user property name Lang; a later call replaces the value.
        setUserProperty("Lang", lang);
    }
    /**
     * 用户id
     */
    public static final void setUserId() {
        // The id is read from SessionManager on each call, so call again after it changes.
        getFirebaseAnalytics().setUserId(SessionManager.getInstance().getCurrentUser().id);
    }

    /**
     * 渠道
     */
    public static final void setChannel(String channel) {
        // Stored under the lower-case property name channel.
        setUserProperty("channel", channel);
    }

    /**
     * Every event in this class ends here; a params value of Bundle.EMPTY sends no parameters.
     */
    public static final void logEvent(String name, Bundle params) {
        getFirebaseAnalytics().logEvent(name, params);
    }

    /**
     * Also callable directly for property names other than Lang and channel, using the same
     * Firebase instance.
     */
    public static final void setUserProperty(String name, String value) {
        getFirebaseAnalytics().setUserProperty(name, value);
    }

    private static FirebaseAnalytics getFirebaseAnalytics() {
        // Looked up through FirebaseAnalytics.getInstance on every use rather than cached in a
        // field, with the application instance as the context.
        return FirebaseAnalytics.getInstance(BelvaLinApp.getInstance());
    }
}
