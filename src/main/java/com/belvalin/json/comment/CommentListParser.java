/*
 * Pulls the "hot" and "normal" comment arrays out of a response object and hands each one to a
 * single shared CommentArrayParser, which a static block creates once. A missing array gives an
 * immutable empty list, not null.
 */
package com.belvalin.json.comment;

import com.belvalin.beans.comment.Comment;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListParser {
    private static CommentArrayParser arrayParser;

    static {
        arrayParser = new CommentArrayParser();
    }

    public List<Comment> hotComments(JSONObject json) {
        return parseList(json, "hot");
    }

    public List<Comment> normalComments(JSONObject json) {
        return parseList(json, "normal");
    }

    private static List<Comment> parseList(JSONObject json, String key) {
        JSONArray jsonArray = json.optJSONArray(key);
        return jsonArray != null ? arrayParser.parse(jsonArray) : Collections.emptyList();
    }
}
