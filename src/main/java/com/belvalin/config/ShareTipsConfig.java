/*
 * Keeps per-language share tip texts in the "tips-config" preferences under keys of the form
 * "<languageId>-<name>". Setters take the language id explicitly, while getters build it from
 * LanguageManager's current language, so a value is seen only while its language is active. The
 * getters for the WhatsApp click, after-click and share-guide tips fall back to bundled string
 * resources; the others return "" when unset.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppContext;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.language.LanguageManager;
import com.belvalin.res.R;

public class ShareTipsConfig {

    private static ShareTipsConfig instance = new ShareTipsConfig();

    private ShareTipsConfig() {
    }


    public static ShareTipsConfig getInstance() {
        return instance;
    }

    private String getLocalePrefix() {
        return LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance());
    }


    public String getShareArticleTips(boolean isWhatsappShare) {
        // The non-WhatsApp key is built first and replaced when the flag is set: language "en"
        // with true reads "en-share_article_tips_whatsapp".
        String key = getLocalePrefix() + "-" + "share_article_tips_others";
        if (isWhatsappShare) {
            key = getLocalePrefix() + "-" + "share_article_tips_whatsapp";
        }
        return getTipsPrefs().getString(key, "");
    }



    public void setShareAppTips(String languageId, String value) {

        getTipsPrefs().edit().putString(languageId + "-" + "share_app_tips", value).apply();
    }


    public void setShareArticleTips(String languageId, String value, boolean isWhatsappShare) {
        // Must build the same key as getShareArticleTips, or the stored tips can never be read
        // back.
        String key = languageId + "-" + "share_article_tips_others";
        if (isWhatsappShare) {
            key = languageId + "-" + "share_article_tips_whatsapp";
        }
        getTipsPrefs().edit().putString(key, value).apply();
    }


    public String getShareAppTips() {
        String languageId = LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance());
        return getTipsPrefs().getString(languageId + "-" + "share_app_tips", "");
    }


    public void setClickWhatsappTips(String languageId, String value) {

        getTipsPrefs().edit().putString(languageId + "-" + "click_whatsapp", value).apply();
    }


    public String getClickWhatsappTips() {
        String languageId = LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance());
        // The resource fallback is resolved on every call against the context's current resources.
        return getTipsPrefs().getString(languageId + "-" + "click_whatsapp", AppContext.getContext().getString(R.string.click_whatsapp_tips));
    }

    public void setAfterClickWhatsappTips(String languageId, String value) {

        getTipsPrefs().edit().putString(languageId + "-" + "after_click_whatsapp", value).apply();
    }


    public String getAfterClickWhatsappTips() {
        String languageId = LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance());
        return getTipsPrefs().getString(languageId + "-" + "after_click_whatsapp", AppContext.getContext().getString(R.string.after_click_whatsapp_tips));
    }


    public void setAfterClickWhatsappImg(String languageId, String value) {

        getTipsPrefs().edit().putString(languageId + "-" + "after_click_whatsapp_img", value).apply();
    }


    public String getAfterClickWhatsappImg() {
        String languageId = LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance());
        // Unlike the text tips, the image has no bundled fallback and is "" when unset.
        return getTipsPrefs().getString(languageId + "-" + "after_click_whatsapp_img", "");
    }


    public void setWhatsappShareGuide(String languageId, String value) {
        getTipsPrefs().edit().putString(languageId + "-" + "whatsapp_share_guide", value).apply();
    }


    public String getWhatsappShareGuide() {
        String languageId = LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance());
        return getTipsPrefs().getString(languageId + "-" + "whatsapp_share_guide", AppContext.getContext().getString(R.string.whatsapp_share_guide));
    }


    public SharedPreferences getTipsPrefs() {
        // Each call reopens the file through AppContext; Android returns the same
        // SharedPreferences object for the same name.
        return AppContext.getContext().getSharedPreferences("tips-config", Context.MODE_PRIVATE);
    }

}
