/*
 * A lazily created singleton that normalizes whitespace in titles and builds two-color spans.
 */
package com.belvalin.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Text for list rows: news titles on their few lines, and colored spans.
 */
public class TextFormatter {

    private static TextFormatter instance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized TextFormatter getInstance() {
        if (instance == null) {
            instance = new TextFormatter();
        }
        return instance;
    }

    /**
     * A title for a list row: each run of white space (line breaks included) becomes one space, so
     * the row's lines hold text, e.g. "Rain \n\n in Delhi" gives "Rain in Delhi".
     */
    public String format(String title) {
        // trim removes the single space left over when the title began or ended with whitespace,
        // e.g. "\nRain " becomes "Rain".
        return title.replaceAll("\\s+", " ").trim();
    }

    /**
     * The text with chars start to end (exclusive) drawn in the foreground color fg on the
     * background color bg.
     */
    public SpannableString buildColoredSpan(String text, int start, int end, int fg, int bg) {
        SpannableString span = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps both colors from spreading onto text inserted at either end of
        // the range; both spans cover the same range.
        span.setSpan(new ForegroundColorSpan(fg), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new BackgroundColorSpan(bg), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
