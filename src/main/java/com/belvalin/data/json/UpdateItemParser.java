/*
 * Interface for the feed's update-module parser. Callers set the incremental flag before calling
 * parse, since the flag applies to the next parse.
 */
package com.belvalin.data.json;

import com.belvalin.beans.NewsItem;

import org.json.JSONObject;

/**
 * Parses the feed's "update" module into a news item. setIncremental tells whether the next parse
 * is for a pull-down refresh, whose items go on top of the list already shown.
 */
public interface UpdateItemParser {
    void setIncremental(boolean incremental);

    /**
     * Gives null when there is nothing to show.
     */
    NewsItem parse(JSONObject json);
}
