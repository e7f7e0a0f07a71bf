/*
 * Persists the user's feedback contact and its contact type in the "feedback-config" preferences;
 * both read back as "" when unset.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppContext;

public class FeedbackConfig {
    private static FeedbackConfig instance = new FeedbackConfig();

    private FeedbackConfig() {

    }


    public static FeedbackConfig getInstance() {
        return instance;
    }

    public void setContactType(String value) {
        // commit() writes synchronously on the calling thread and returns a success flag, which is
        // discarded here; the other config classes mostly use apply().
        getPrefs().edit().putString("contact-type", value).commit();
    }

    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("feedback-config", Context.MODE_PRIVATE);
    }

    public void setContact(String contact) {
        getPrefs().edit().putString("contact", contact).commit();
    }

    public String getContactType() {
        return getPrefs().getString("contact-type", "");
    }

    public String getContact() {
        return getPrefs().getString("contact", "");
    }

}
