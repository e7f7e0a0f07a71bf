/*
 * Turns the server's em marks in a news title into a colored font span that Html.fromHtml can
 * render.
 */
package com.belvalin.mvp.ui.search;

import com.belvalin.beans.NewsItem;

/**
 * Search results come with the matched words of the title wrapped in &lt;em&gt; tags. This turns
 * them into colored text for Html.fromHtml, which would only set them in italics.
 */
public class SearchHighlighter {

    private static final String HIGHLIGHT_START = "<font color=\"#e53935\">";
    private static final String HIGHLIGHT_END = "</font>";

    /**
     * Returns the item's title with the marks replaced; a title already replaced comes back as it
     * is.
     */
    public static String highlight(NewsItem newsItem) {
        // Start and end tags are replaced separately and everywhere, e.g. "<em>a</em>b" becomes a
        // font-wrapped "a" followed by "b"; an unmatched tag is still swapped.
        return newsItem.title.replace("<em>", HIGHLIGHT_START).replace("</em>", HIGHLIGHT_END);
    }
}
