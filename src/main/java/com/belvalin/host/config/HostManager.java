/*
 * Picks the API host from the app language and lets callers rotate to another host. The language
 * id from LanguageManager becomes a Language value, whose host is pushed into HostConfig. refresh
 * advances to the language's next host and runs at most once per three seconds.
 */
package com.belvalin.host.config;

import android.content.Context;
import android.text.TextUtils;

import com.belvalin.language.Language;
import com.belvalin.language.LanguageManager;

public class HostManager {
    private static HostManager instance;

    private boolean forceRefresh = false;
    private long lastCallTime = 0;

    private HostManager() {
    }

    /**
     * convert language id string to enum.
     */
    public static Language toLanguage(String languageId) {
        // An empty or null id falls back to EN instead of going through fromCode.
        Language language = Language.EN;
        if (!TextUtils.isEmpty(languageId)) {
            language = Language.fromCode(languageId);
        }
        return language;
    }

    /**
     * Created lazily, with the lock taken only while the instance is still null.
     */
    public static HostManager getInstance() {
        if (instance == null) {
            synchronized (HostManager.class) {
                if (instance == null) {
                    instance = new HostManager();
                }
            }
        }
        return instance;
    }

    public void onLanguageChanged(Context context, String language) {
    }

    private String getCurrentHost(String languageId) {
        Language language = toLanguage(languageId);
        return language != null ? language.getCurrentHost() : "";
    }

    public String getCurrentHost(Context context) {
        String languageId = LanguageManager.getInstance().getLanguageId(context);
        return getCurrentHost(languageId);
    }

    private boolean shouldThrottle() {
        long current = System.currentTimeMillis();
        // A call within 3000 ms of the last accepted one is skipped unless forceRefresh is set.
        // Calls at 1000 ms and 2500 ms give one refresh, and a third call at 4100 ms runs. Skipped
        // calls don't move lastCallTime.
        if (lastCallTime > 0 && (current - lastCallTime) < 3000 && !forceRefresh) {
            return true;
        }
        lastCallTime = current;

        return false;
    }

    public void refresh(Context context) {
        if (shouldThrottle()) {
            return;
        }

        String languageId = LanguageManager.getInstance().getLanguageId(context);
        Language language = toLanguage(languageId);

        if (language != null) {
            // The next host is set first, then init re-reads the language's current host and
            // rebuilds HostConfig's URLs.
            HostConfig.setHost(language.nextHost());
            HostConfig.init(context);
        }
    }
}
