/*
 * Sends Flurry events for reading an article and for fetching article lists. Each is logged twice
 * with the same parameter map: once under a fixed name and once with the current language id
 * appended.
 */
package com.belvalin.mvp.ui.newsdetail.tracking;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.language.LanguageManager;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsLogger {

    public static final void logReadArticle(String cate, String source, boolean isPartnerMedia) {
        Map<String, String> map = new HashMap();
        map.put("cate", cate);
        String sourceName = source;
        // A null or empty source is logged as "main".
        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "main";
        }
        map.put("source", sourceName);
        try {
            map.put("is_partner_media", String.valueOf(isPartnerMedia));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The true argument marks each event as timed in Flurry.
        FlurryAgent.logEvent("readArticle", map, true);
        FlurryAgent.logEvent("readArticle_" + LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance()), map, true);
    }

    /**
     * cate and type go into the map as given, null included.
     */
    public static final void logGetArticles(String cate, String type, boolean fromTab) {
        Map<String, String> map = new HashMap();
        map.put("cate", cate);
        map.put("type", type);
        // The from-tab flag is recorded under the key "tap".
        map.put("tap", String.valueOf(fromTab));
        FlurryAgent.logEvent("getArticles", map, true);
        FlurryAgent.logEvent("getArticles_" + LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance()), map, true);
    }
}
