/*
 * Keeps the user's chosen language code in the "language" preferences file and in an in-memory
 * copy, applies it as the app locale, and answers which language is active. Most queries go
 * through getLanguageId, which reads the preferences only while the cached id is empty. For that
 * reason saveLanguage updates both the file and the cache. The same preferences file also holds a
 * push host and session token pair, which savePushInfo writes and getPushInfo reads back.
 */
package com.belvalin.language;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.belvalin.host.config.HostConfig;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.PrefUtils;

import java.util.Locale;

/**
 * Language management class.
 *
 */
public class LanguageManager {

    /**
     * SharedPreferences instance for saving and getting language.
     */
    private SharedPreferences prefs;

    /**
     * Name of the language preferences file.
     */
    private static final String PREF_NAME = "language";

    /**
     * Public and created lazily by getInstance. The synchronized accessor stops two threads from
     * each creating a manager, which would give two separate cached language ids and preference
     * references.
     */
    public static LanguageManager instance;
    /**
     * Empty means the id has not been loaded yet or was never saved. Until a non-empty code is
     * found, getLanguageId reads the preferences again on every call; after that it keeps the code
     * until saveLanguage replaces it.
     */
    private String languageId = "";

    private LanguageManager() {
    }

    public synchronized static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * This method returns the SharedPreferences instance which is used for
     * storing the language settings.
     *
     * @return SharedPreferences instance which stores the language settings.
     */
    private SharedPreferences getPrefs(Context context) {
        // The first context passed in decides which preferences object is reused for as long as
        // the singleton lives.
        if (prefs == null) {
            prefs = PrefUtils.getPreferences(context, PREF_NAME);
        }
        return prefs;
    }

    /**
     * Changes the locale of the given activity. This method sets the default
     * locale and calls updateConfiguration on the activity's Resources instance.
     *
     * @param context       Current activity.
     * @param languageCode "Language Code" for the language code, which is used
     *                      to load language.
     */
    public void applyLocale(Activity context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Resources res = context.getBaseContext().getResources();
        Configuration config = res.getConfiguration();
        // Also changes the JVM default Locale, so formatting that depends on Locale follows the
        // chosen language everywhere, not only in this activity's resources.
        Locale.setDefault(locale);
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * This will save the language of your choice. For example, Hindi has "hi"
     * and English has "en".
     *
     * @param context       Application module Context.
     * @param languageCode Language code which needs to be stored for the chosen
     *                      one.
     */
    public void saveLanguage(Context context, String languageCode) {
        // apply() writes to disk in the background. The in-memory languageId is set right after,
        // so getLanguageId returns the new code at once, even before the write finishes.
        getPrefs(context).edit().putString("language_id", languageCode).apply();
        languageId = languageCode;
    }

    /**
     * This method returns if the language selected is Hindi or not.
     *
     * @param context Application module Context.
     * @return if the language selected is Hindi or not.
     */
    public boolean isHindi(Context context) {
        return getLanguageId(context).equals("hi");
    }

    public void setLanguage(Context context, String languageCode) {
        // The context must be an Activity; otherwise the cast throws ClassCastException before
        // anything is saved. The locale is applied first and saved afterwards.
        applyLocale((Activity) context, languageCode);
        saveLanguage(context, languageCode);
    }

    public boolean isOtherLanguage(Context context) {
        // Also true when no language has been saved, because an empty id matches neither "en" nor
        // "hi".
        return !isEnglish(context) && !isHindi(context);
    }

    /**
     * This method returns if the language selected is English or not.
     *
     * @param context Application module Context.
     * @return if the language selected is English or not.
     */
    public boolean isEnglish(Context context) {
        return getLanguageId(context).equals("en");
    }

    /**
     * Unlike the isX checks, which use exact equals, this check ignores case, so "HI" matches a
     * stored "hi". A null or empty code is never current.
     */
    public boolean isCurrentLanguage(Context context, String languageCode) {
        if (TextUtils.isEmpty(languageCode))
            return false;
        return languageCode.equalsIgnoreCase(getLanguageId(context));
    }

    /**
     * Each isX check compares the id with a lowercase code that matches a Language constant's
     * code, so a value stored with different case returns false.
     */
    public boolean isTamil(Context context) {
        return getLanguageId(context).equals("ta");
    }

    public boolean isTelugu(Context context) {
        return getLanguageId(context).equals("te");
    }

    public boolean isMalayalam(Context context) {
        return getLanguageId(context).equals("ml");
    }

    public boolean isPunjabi(Context context) {
        return getLanguageId(context).equals("pa");
    }

    public boolean isMarathi(Context context) {
        return getLanguageId(context).equals("mr");
    }

    public boolean isKorean(Context context) {
        return getLanguageId(context).equals("ko");
    }

    public String getLanguageId(Context context) {
        // A null context is allowed; then only the cached id is returned, which is empty if
        // nothing has been loaded yet.
        if (TextUtils.isEmpty(languageId) && context != null) {
            SharedPreferences pref = getPrefs(context);
            if (pref != null) {
                languageId = pref.getString("language_id", "");
            }
        }
        return languageId;
    }

    public boolean hasLanguage(Context context) {
        return !TextUtils.isEmpty(getLanguageId(context));
    }

    public void savePushInfo(Context context) {
        // get host and time token
        getPrefs(context).edit().putString("push_host", HostConfig.getUrlV1()).apply();
        // Each value is written through its own editor and apply(), so the host and the token are
        // saved separately in the background, not as one change.
        getPrefs(context).edit().putString("last_time_token", SessionManager.getInstance().getSession().token).apply();
    }

    public void clearPushInfo(Context context) {
        // commit() writes synchronously, unlike the apply() calls in savePushInfo. The keys are
        // set to empty strings instead of being removed; getPushInfo also defaults to empty, so it
        // reports cleared values the same as values never saved.
        getPrefs(context).edit().putString("push_host", "").commit();
        getPrefs(context).edit().putString("last_time_token", "").commit();
    }

    /**
     * Index 0 holds the host and index 1 the token; each is empty if it was never saved or has
     * been cleared.
     */
    public String[] getPushInfo(Context context) {
        // return host and time token
        return new String[]{getPrefs(context).getString("push_host", ""), getPrefs(context).getString("last_time_token", "")};
    }

    /**
     * Empty when no language is saved or the code matches no Language constant; otherwise the
     * constant's display name, so "en" gives "English".
     */
    public String getLanguageName(Context context) {
        Language language = Language.fromCode(getLanguageId(context));
        return language != null ? language.getDisplayName() : "";
    }

}
