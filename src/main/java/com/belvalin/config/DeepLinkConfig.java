/*
 * Parses belvalin-scheme deep links into a four-slot string array and keeps deferred-link state in
 * the "deeplink-config" preferences. parseDeepLink is static and needs no instance. Each singleton
 * method reopens the preferences through AppContext and reads or writes one key; getters return ""
 * or false when nothing was stored. markLinkFetched only ever sets its flag to true.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.belvalin.AppContext;

public class DeepLinkConfig {

    /**
     * Created eagerly when the class loads; the constructor does no work, so the preferences are
     * first touched on the first getter or setter call.
     */
    private static DeepLinkConfig instance = new DeepLinkConfig();

    private DeepLinkConfig() {

    }


    public static DeepLinkConfig getInstance() {
        return instance;
    }

    /**
     * Accepts only the belvalin scheme, compared case-insensitively, and requires a non-empty host;
     * null or hostless URIs are rejected.
     */
    private static boolean isBelvalinLink(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("belvalin")) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns {type, lang, tab id, news id}. Returns null for non-belvalin links and for any host
     * other than main-tab or detail.
     */
    public static String[] parseDeepLink(String url) {
        Uri uri = Uri.parse(url);
        if (!isBelvalinLink(uri)) {
            return null;
        }
        String[] partParams = null;
        String host = uri.getHost();
        if (host.equalsIgnoreCase("main-tab")) {
            // [belvalin]://[main-tab]/[tab-id]
            int indexLast = url.lastIndexOf("/");
            partParams = new String[]{"category", "", url.substring(indexLast + 1), ""};
        } else if (host.equalsIgnoreCase("detail")) {
            // [belvalin]://[detail]/?type=[type]&id=[id]&lang=[lang]
            String newsId = uri.getQueryParameter("id");
            String type = uri.getQueryParameter("type");
            String lang = uri.getQueryParameter("lang");

            partParams = new String[]{type, lang, "", newsId};
        }
        return partParams;
    }

    public void setDeferredLink(String link) {
        getPrefs().edit().putString("deferred-link", link).apply();
    }


    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("deeplink-config", Context.MODE_PRIVATE);
    }

    public void setFbDeferredLink(String link) {
        getPrefs().edit().putString("fb-deferred-link", link).apply();
    }

    public String getDeferredLink() {
        return getPrefs().getString("deferred-link", "");
    }

    public String getFbDeferredLink() {
        return getPrefs().getString("fb-deferred-link", "");
    }

    public void markLinkFetched() {
        getPrefs().edit().putBoolean("has-fetch-link", true).apply();
    }

    public boolean hasFetchedLink() {
        return getPrefs().getBoolean("has-fetch-link", false);
    }
}
