/*
 * Singleton holding the quiz settings loaded under the "QuizConfig" key. Each getter reads
 * configJson and falls back to a default when no config is loaded or the field is missing. The
 * quiz is disabled by default, while the URL and status bar color have fixed fallbacks. After each
 * load, a configured icon is prefetched through AdImageLoader.
 */
package com.belvalin.mvp.ui.quiz;

import android.text.TextUtils;

import com.belvalin.ads.AdImageLoader;
import com.belvalin.config.BaseConfig;

public final class QuizConfig extends BaseConfig {
    /**
     * Created eagerly in the static block, so getInstance never returns null.
     */
    private static final QuizConfig instance;

    static {
        instance = new QuizConfig();
    }

    private QuizConfig() {
        super("QuizConfig");
    }

    public static QuizConfig getInstance() {
        return instance;
    }

    @Override
    public void onConfigLoaded(String content) {
        super.onConfigLoaded(content);
        String iconUrl = getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            // Only warms the loader's cache; a null callback means nothing is notified.
            AdImageLoader.getInstance().loadBitmap(iconUrl, null);
        }
    }

    public boolean isEnabled() {
        return configJson != null && configJson.optBoolean("enable", false);
    }

    public String getUrl() {
        return configJson == null ? "https://static.quizsite.example/m/index.html" : configJson.optString("url", "https://static.quizsite.example/m/index.html");
    }

    public String getIconUrl() {
        return configJson == null ? "" : configJson.optString("icon", "");
    }

    public String getStatusBarColor() {
        return configJson == null ? "#4D0A5F" : configJson.optString("stb_color", "#4D0A5F");
    }
}
