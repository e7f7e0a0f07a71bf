/*
 * Each method creates a j named "push_error", calls its a method with the key "error_type" and a
 * string naming the failed check, and passes it to com.a.a.a.a_2.c().a. Most methods use a fixed
 * error_type. reportLanguageError builds its value from the language state and the push type.
 * reportFatPushFetchError passes its object on only when given a non-null context.
 */
package com.belvalin.push.error;

import android.os.Bundle;
import android.text.TextUtils;

import com.a.a.a.j;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.language.LanguageManager;
import com.belvalin.net.RequestContext;
import com.belvalin.push.PushHelper;

public class PushErrorReporter {

    public static void reportNullPushData() {
        j event = new j("push_error");
        event.a("error_type", "push_data_is_null");
        com.a.a.a.a_2.c().a(event);
    }

    public static void reportLanguageError(Bundle pushData, String pushType) {
        try {
            j event = new j("push_error");

            // An empty or missing language sets language_is_null_ followed by the type first.
            if (TextUtils.isEmpty(PushHelper.getLanguage(pushData))) {
                event.a("error_type", "language_is_null_" + pushType);
            }

            String currentLanguage = LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance());
            // For the current ids en, hi, te, ta, kn and ml, a second a call with error_type
            // follows. For any other id only the null-language value, if any, is set. Example:
            // language missing, current id "hi", type "news" gives language_is_null_news and then
            // language_error_under_hi_news.
            if (currentLanguage.equals("en")) {
                event.a("error_type", "language_error_under_en_" + pushType);
            } else if (currentLanguage.equals("hi")) {
                event.a("error_type", "language_error_under_hi_" + pushType);
            } else if (currentLanguage.equals("te")) {
                event.a("error_type", "language_error_under_te_" + pushType);
            } else if (currentLanguage.equals("ta")) {
                event.a("error_type", "language_error_under_ta_" + pushType);
            } else if (currentLanguage.equals("kn")) {
                event.a("error_type", "language_error_under_kn_" + pushType);
            } else if (currentLanguage.equals("ml")) {
                event.a("error_type", "language_error_under_ml_" + pushType);
            }
            com.a.a.a.a_2.c().a(event);
        } catch (Exception e) {
            // Any exception, such as a null current language id reaching equals, is printed, and
            // the object is not passed on.
            e.printStackTrace();
        }
    }

    public static void reportFatPushFetchError(RequestContext ctx) {
        // A null context skips everything. The context is not otherwise read.
        if (ctx != null) {
            j event = new j("push_error");
            event.a("error_type", "fetch_fat_push_error");
            com.a.a.a.a_2.c().a(event);
        }
    }

    public static void reportPushIdNull() {
        j event = new j("push_error");
        event.a("error_type", "push_id_is_null");
        com.a.a.a.a_2.c().a(event);
    }

    public static void reportPushAlreadyShown() {
        j event = new j("push_error");
        event.a("error_type", "push_had_show");
        com.a.a.a.a_2.c().a(event);
    }

    public static void reportHandlerNull() {
        j event = new j("push_error");
        event.a("error_type", "push_handler_is_null");
        com.a.a.a.a_2.c().a(event);
    }

    public static void reportPushTypeNull() {
        j event = new j("push_error");
        event.a("error_type", "push_type_is_null");
        com.a.a.a.a_2.c().a(event);
    }

    public static void reportNotifyException() {
        j event = new j("push_error");
        event.a("error_type", "show_notify_exception");
        com.a.a.a.a_2.c().a(event);
    }

    public static void reportNewsParseException() {
        j event = new j("push_error");
        event.a("error_type", "parse_news_exception");
        com.a.a.a.a_2.c().a(event);
    }

    public static void reportPopupException() {
        j event = new j("push_error");
        event.a("error_type", "show_popup_exception");
        com.a.a.a.a_2.c().a(event);
    }
}
