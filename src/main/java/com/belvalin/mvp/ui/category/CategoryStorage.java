/*
 * Stores the chosen interest category names in the private preferences file
 * "interest_cate.config", under a key equal to the current language id from LanguageManager. Each
 * language therefore keeps its own list, and switching language reads a different entry.
 */
package com.belvalin.mvp.ui.category;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.language.LanguageManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CategoryStorage {

    public static List<String> getInterestCategories(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("interest_cate.config", Context.MODE_PRIVATE);
        String currentLanguageCode = LanguageManager.getInstance().getLanguageId(context);
        // A language with nothing saved yet has no key, so the null default falls through to an
        // empty list rather than null.
        Set<String> saved = preferences.getStringSet(currentLanguageCode, null);
        if (saved != null) {
            return new ArrayList<>(saved);
        } else {
            return new ArrayList<>();
        }
    }

    public static void saveInterestCategories(Context context, List<String> list) {
        SharedPreferences preferences = context.getSharedPreferences("interest_cate.config", Context.MODE_PRIVATE);
        String currentLanguageCode = LanguageManager.getInstance().getLanguageId(context);
        preferences.edit()
                .putStringSet(currentLanguageCode, new LinkedHashSet<>(list))
                .apply();
    }

}
