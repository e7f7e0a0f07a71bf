/*
 * Empties the private "translate_words" preferences; apply writes the change in the background
 * without waiting for it.
 */
package com.belvalin.module.translate;

import android.content.Context;

/**
 * The words the reader has looked up for translation, kept in prefs "translate_words".
 */
public class TranslateHelper {

    public static void clearWords(Context context) {
        context.getSharedPreferences("translate_words", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
