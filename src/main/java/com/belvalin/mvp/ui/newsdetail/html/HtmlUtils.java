/*
 * Converts an HTML fragment to single-line plain text with regular expressions.
 */
package com.belvalin.mvp.ui.newsdetail.html;

import android.text.TextUtils;

public class HtmlUtils {

    /**
     * Removes script and style blocks and all tags, then collapses whitespace.
     */
    public static String toPlainText(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }

        // The lazy [\s\S]*? makes each script block end at its first closing tag, and blocks are
        // replaced by a space so the words around them stay apart.
        java.util.regex.Pattern scriptPattern = java.util.regex.Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>",
                java.util.regex.Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher scriptMatcher = scriptPattern.matcher(original);
        original = scriptMatcher.replaceAll(" ");

        java.util.regex.Pattern stylePattern = java.util.regex.Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>",
                java.util.regex.Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher styleMatcher = stylePattern.matcher(original);
        original = styleMatcher.replaceAll(" ");

        // Every tag becomes a space, so "a<br>b" turns into "a b" instead of "ab".
        java.util.regex.Pattern htmlPattern = java.util.regex.Pattern.compile("<[^>]+>", java.util.regex.Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = htmlPattern.matcher(original);
        String text = matcher.replaceAll(" ");

        text = text.replaceAll("\\s+", " ");
        text = text.replaceAll("(\\r\\n|\\n)", "");

        // After the whitespace collapse, at most one leading space can remain, so removing the
        // first space trims it. "<p>Hi</p>" becomes " Hi " and then "Hi ", so the trailing space
        // stays.
        if (!TextUtils.isEmpty(text) && " ".equals(text.substring(0, 1))) {
            text = text.replaceFirst(" ", "");
        }

        return text;
    }

    public static String toPlainTextOrEmpty(String htmlText) {
        return TextUtils.isEmpty(htmlText) ? "" : toPlainText(htmlText);
    }
}
