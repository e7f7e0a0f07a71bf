/*
 * Three static calls: two build a stats action with ActionBuilder from a category, a name, a
 * "lang" key and the language id, and hand it to the shared ActionDispatcher; the third sends the
 * language through the user API.
 */
package com.belvalin.helper;

import android.content.Context;

import com.belvalin.action.ActionDispatcher;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.stats.builder.ActionBuilder;


/**
 * What the app tells the server after a user action on the news: a click on an ad, a share (both
 * as stats actions with the app's language) and, after a login, the language of the user.
 */
public class NewsActionHelper {

    public static void reportAdClick(Context context, String languageId) {
        ActionDispatcher.getInstance().dispatch(ActionBuilder.build("ad", "click", "lang", languageId));
    }

    public static void onShared(Context context, String languageId) {
        ActionDispatcher.getInstance().dispatch(ActionBuilder.build("app", "share", "lang", languageId));
    }

    public static void updateLanguage(Context context, String languageId) {
        // No callback is passed, so the result of the update is not observed here.
        ApiProvider.getUserApi().updateLanguage(languageId, null);
    }
}
