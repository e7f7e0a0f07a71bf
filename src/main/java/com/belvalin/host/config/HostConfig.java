/*
 * Builds the API base URLs the app uses from one host string. init takes the host for the
 * context's language from HostManager. updateUrls then may replace that host: with a mock
 * provider's host in regression builds on Nexus-model devices, a developer URL in debug builds, or
 * a language default when the host is still empty. It then derives urlV1 to urlV9 as the host plus
 * "/vN/". The host and URLs are static and shared, so the URL fields only match the host after
 * updateUrls has run following a host change.
 */
package com.belvalin.host.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.AppContext;
import com.belvalin.config.DeveloperConfig;
import com.belvalin.language.LanguageManager;

import java.lang.reflect.Constructor;

public final class HostConfig {
    public static String urlV1 = "";
    public static String urlV2 = "";
    public static String urlV3 = "";
    public static String urlV4 = "";
    public static String urlV5 = "";
    public static String urlV6 = "";
    public static String urlV7 = "";
    public static String urlV8 = "";
    public static String urlV9 = "";

    /**
     * Current base host; it is empty until setHost or resolveHost fills it, and every urlVn is
     * built from it.
     */
    private static String host = "";
    public static int offlinePerCount = 30;

    public static String getHost() {
        return host;
    }

    public static void init(Context context) {
        if(context != null) {
            String currentHost = HostManager.getInstance().getCurrentHost(context);
            setHost(currentHost);
            updateUrls();
        }
    }

    /**
     * Empty or null hosts are ignored, so a failed lookup keeps the previous host instead of
     * clearing it.
     */
    public static void setHost(String host) {
        if(!TextUtils.isEmpty(host)) {
            HostConfig.host = host;
        }
    }

    public static void updateUrls() {
        resolveHost();
        // In debug builds a non-empty developer URL wins over every other source, because it is
        // applied after resolveHost.
        if(AppContext.DEBUG) {
            if(!TextUtils.isEmpty(DeveloperConfig.getInstance().getUrl())) {
                HostConfig.host = DeveloperConfig.getInstance().getUrl();
                Log.e("", "### develop host url : " + HostConfig.host);
            }
        }

        HostConfig.urlV1 = host + "/v1/";
        HostConfig.urlV2 = host + "/v2/";
        HostConfig.urlV3 = host + "/v3/";
        HostConfig.urlV4 = host + "/v4/";
        HostConfig.urlV5 = host + "/v5/";
        HostConfig.urlV6 = host + "/v6/";
        HostConfig.urlV7 = host + "/v7/";
        HostConfig.urlV8 = host + "/v8/";
        HostConfig.urlV9 = host + "/v9/";
    }

    public static String getUrlV1() {
        return urlV1;
    }

    private static void resolveHost() {
        // 仅在 regression 构建且为 Nexus 设备时使用模拟服务器
        if ("regression".equalsIgnoreCase(AppContext.buildType)
                && android.os.Build.MODEL.contains("Nexus")) {
            try {
                // The provider is loaded by reflection, so the class need only exist in builds
                // that ship it. Any failure (missing class, no public no-arg constructor, failed
                // cast) is caught and printed, leaving host unchanged.
                Class clazz = Class.forName("com.belvalin.net.protocol.MockServerHostProvider");
                Constructor constructor = clazz.getConstructor();
                HostProvider mockProvider = (HostProvider) constructor.newInstance();
                host = mockProvider.getHost();

                Log.e("", "### mock host is : " + host);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Language defaults apply only when no host is set yet. Korean shares the English host,
        // and a language matching none of these checks leaves host empty.
        if (TextUtils.isEmpty(host)) {
            if (LanguageManager.getInstance().isHindi(AppContext.getContext())) {
                host = "http://api.hindi.portal.example";
            } else if(LanguageManager.getInstance().isEnglish(AppContext.getContext())) {
                host = "http://api.portal.example";
            } else if(LanguageManager.getInstance().isTamil(AppContext.getContext())) {
                host = "http://api.tamil.portal.example";
            } else if(LanguageManager.getInstance().isTelugu(AppContext.getContext())) {
                host = "http://api.telugu.portal.example";
            } else if(LanguageManager.getInstance().isMalayalam(AppContext.getContext())) {
                host = "http://api.malayalam.portal.example";
            } else if(LanguageManager.getInstance().isPunjabi(AppContext.getContext())) {
                host = "http://api.punjabi.portal.example";
            } else if(LanguageManager.getInstance().isMarathi(AppContext.getContext())) {
                host = "http://api.marathi.portal.example";
            } else if (LanguageManager.getInstance().isKorean(AppContext.getContext())) {
                host = "http://api.portal.example";
            }
        }
    }
}
