/*
 * Sends one GET for the remote config and spreads the answer over the app's config holders.
 * Fifteen named holders each receive their own part as JSON text through onConfigLoaded, in the
 * order they are listed. The dynamic and promotion parts are instead read field by field into
 * DynamicConfig and PromConfig. The request URL is built from HostConfig's v1 base, so load
 * initialises HostConfig before anything else. A null result goes to onError; any other result
 * ends in onDone after whatever parts it held have been applied.
 */
package com.belvalin.model.api;

import android.content.Context;

import com.android.volley.Request;
import com.belvalin.AppContext;
import com.belvalin.callback.ResultCallback;
import com.belvalin.config.AbTestManager;
import com.belvalin.config.AppSettings;
import com.belvalin.config.BaseConfig;
import com.belvalin.config.ChannelSettings;
import com.belvalin.config.DeferredConfig;
import com.belvalin.config.DynamicConfig;
import com.belvalin.config.ImageCountConfig;
import com.belvalin.config.PromConfig;
import com.belvalin.config.QuickReadTipsConfig;
import com.belvalin.config.RefreshParamsConfig;
import com.belvalin.config.StartupConfig;
import com.belvalin.config.UpConfig;
import com.belvalin.ad.banner.BannerAdConfig;
import com.belvalin.dialog.manager.DialogManager;
import com.belvalin.host.config.HostConfig;
import com.belvalin.listener.SimpleListener;
import com.belvalin.mvp.ui.main.home.HomeBadgeConfig;
import com.belvalin.mvp.ui.main.home.VideoBadgeConfig;
import com.belvalin.mvp.ui.quiz.QuizConfig;
import com.belvalin.mvp.ui.splash.ads.SplashAdConfig;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.params.ParamsBuilder;
import com.belvalin.network.request.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the app's remote config from the news server: one JSON object that holds each config under
 * its name ({"configs": {"app_settings": {...}, ...}}). Each config gets its own part as JSON text
 * through onConfigLoaded; a config missing from the answer keeps what it had.
 */
public class ConfigLoader {

    /**
     * The remote configs, by the name the server gives each.
     */
    private static Map<String, BaseConfig> configs() {
        // A LinkedHashMap keeps the listed order, so holders receive their parts in that order.
        // The map is built afresh on every call.
        Map<String, BaseConfig> configs = new LinkedHashMap<String, BaseConfig>();
        configs.put("app_settings", AppSettings.getInstance());
        configs.put("startup_config", StartupConfig.getInstance());
        configs.put("ab_test_config", AbTestManager.getInstance());
        configs.put("channel_settings", ChannelSettings.getInstance());
        configs.put("deferred_config", DeferredConfig.getInstance());
        // Keys must match the server's names exactly, hyphens and case included; a part under any
        // other name is passed over without notice.
        configs.put("image-count-config", ImageCountConfig.getInstance());
        configs.put("qr_ls_tips_config", QuickReadTipsConfig.getInstance());
        configs.put("RefreshParamsConfig", RefreshParamsConfig.getInstance());
        configs.put("up_config", UpConfig.getInstance());
        configs.put("dialog_manager", DialogManager.getInstance());
        configs.put("splash_ad_config", SplashAdConfig.getInstance());
        configs.put("banner_ad_config", BannerAdConfig.getInstance());
        configs.put("home_badge_config", HomeBadgeConfig.getInstance());
        configs.put("video_badge_config", VideoBadgeConfig.getInstance());
        configs.put("quiz_config", QuizConfig.getInstance());
        return configs;
    }

    /**
     * DynamicConfig keeps its settings itself: its part's keys are the names of its settings, and
     * the per-language ones hold an object by language id.
     */
    private static void applyDynamicConfig(JSONObject part) {
        // Each setting changes only when its key is present, so a part that leaves one out keeps
        // the current value. has() tests presence only, so a key holding JSON null still calls its
        // setter with the opt fallback, e.g. "preload": null sets false.
        DynamicConfig config = DynamicConfig.getInstance();
        if (part.has("show_interest")) config.setShowInterest(part.optBoolean("show_interest"));
        if (part.has("show_attitude")) config.setShowAttitude(part.optBoolean("show_attitude"));
        if (part.has("preload")) config.setPreload(part.optBoolean("preload"));
        if (part.has("auto_play_gif")) config.setAutoPlayGif(part.optBoolean("auto_play_gif"));
        if (part.has("push_from_qr")) config.setPushFromQr(part.optBoolean("push_from_qr"));
        if (part.has("lock_screen_news")) config.setLockScreenNews(part.optBoolean("lock_screen_news"));
        if (part.has("preload_expired_time")) config.setPreloadExpiredTime(part.optInt("preload_expired_time"));
        if (part.has("quickread_delay_time")) config.setQuickReadDelay(part.optInt("quickread_delay_time"));
        if (part.has("offline_per_count")) config.setOfflinePerCount(part.optInt("offline_per_count"));
        if (part.has("min_cm_chars")) config.setMinCmChars(part.optLong("min_cm_chars"));
        if (part.has("image_size")) config.setImageSize(part.optString("image_size"));
        if (part.has("image_url")) config.setImageUrl(part.optString("image_url"));
        if (part.has("ad_image_url")) config.setAdImageUrl(part.optString("ad_image_url"));
        if (part.has("js_url")) config.setJsUrl(part.optString("js_url"));
        if (part.has("css_url")) config.setCssUrl(part.optString("css_url"));
        if (part.has("comment_tips")) config.setCommentTips(part.optString("comment_tips"));
        // When the part holds an array, it replaces the stored list whole. A missing key or a
        // non-array value leaves the list as it was.
        JSONArray celebrate = part.optJSONArray("celebrate");
        if (celebrate != null) {
            List<String> list = new ArrayList<String>();
            // optString turns each element into text, so the number 5 becomes "5".
            for (int i = 0; i < celebrate.length(); i++) list.add(celebrate.optString(i));
            config.setCelebrateList(list);
        }
        JSONObject byLanguage = part.optJSONObject("hidden_offline");
        // keys() gives an empty iterator for a missing object, so each per-language loop then does
        // nothing. Only the languages present are set, and all others keep their values.
        for (Iterator<String> it = keys(byLanguage); it.hasNext(); ) {
            String language = it.next();
            // For example, {"en": true, "hi": false} turns hidden offline on for en and off for
            // hi.
            config.setHiddenOffline(language, byLanguage.optBoolean(language));
        }
        byLanguage = part.optJSONObject("news_in_24h");
        for (Iterator<String> it = keys(byLanguage); it.hasNext(); ) {
            String language = it.next();
            config.setNewsIn24h(language, byLanguage.optBoolean(language));
        }
        byLanguage = part.optJSONObject("whatsapp_icon");
        for (Iterator<String> it = keys(byLanguage); it.hasNext(); ) {
            String language = it.next();
            config.setWhatsappIcon(language, byLanguage.optString(language));
        }
        byLanguage = part.optJSONObject("whatsapp_share_show_tips");
        for (Iterator<String> it = keys(byLanguage); it.hasNext(); ) {
            String language = it.next();
            config.setWhatsappShareShowTips(language, byLanguage.optBoolean(language));
        }
    }

    /**
     * PromConfig keeps the promotion's settings itself: the switch (its tab and coins), the hourly
     * reward's timer ({"coins", "interval"} and the time it counts from, in seconds) and the check-in
     * page's url.
     */
    private static void applyPromConfig(JSONObject part) {
        // The switch, the timer and the timer's time change only when their keys are present.
        if (part.has("prom_switch")) PromConfig.setPromSwitch(part.optBoolean("prom_switch"));
        if (part.has("timer_prom")) PromConfig.setTimerProm(part.optString("timer_prom"));
        if (part.has("timer_prom_coin_time")) PromConfig.setTimerPromCoinTime(part.optLong("timer_prom_coin_time"));
        // The check-in url is set every time this part arrives, and becomes an empty string when
        // the key is absent.
        PromConfig.setPromCheckinUrl(part.optString("prom_checkinurl"));
    }

    private static Iterator<String> keys(JSONObject object) {
        // Lets the per-language loops walk a possibly null object without a null check of their
        // own.
        return object != null ? object.keys() : new ArrayList<String>().iterator();
    }

    /**
     * The listener hears onDone once the configs are handed out, or onError with the error's
     * message. The config is the app's first request, sent before the app sets up its services, so
     * the server's host is set up here first.
     */
    public static void load(final SimpleListener listener) {
        Context context = AppContext.getContext();
        HostConfig.init(context);
        // The "configs" path is appended to HostConfig.urlV1, and RequestManager.buildUrl adds the
        // shared parameters from ParamsBuilder.
        String url = RequestManager.buildUrl(HostConfig.urlV1 + "configs", ParamsBuilder.getInstance().build());
        // A GET with no body; the answer comes back as a JSONObject in onComplete.
        RequestManager.send(Request.Method.GET, url, null, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext requestContext, JSONObject result) {
                // A null result is treated as a failed request: the request context's message goes
                // to onError and no config is touched.
                if (result == null) {
                    listener.onError(requestContext.message);
                    return;
                }
                // A reply without a "configs" object still ends in onDone, with every config left
                // as it was.
                JSONObject parts = result.optJSONObject("configs");
                if (parts != null) {
                    for (Map.Entry<String, BaseConfig> entry : configs().entrySet()) {
                        JSONObject part = parts.optJSONObject(entry.getKey());
                        if (part != null) {
                            // Each holder receives only its own part, turned back into text.
                            entry.getValue().onConfigLoaded(part.toString());
                        }
                    }
                    // These two parts have no entry in configs(), so they are applied field by
                    // field instead of through onConfigLoaded.
                    JSONObject dynamic = parts.optJSONObject("dynamic_config");
                    if (dynamic != null) {
                        applyDynamicConfig(dynamic);
                    }
                    JSONObject prom = parts.optJSONObject("prom_config");
                    if (prom != null) {
                        applyPromConfig(prom);
                    }
                }
                // Reached for every non-null result, whether or not any part was present.
                listener.onDone();
            }
        });
    }
}
