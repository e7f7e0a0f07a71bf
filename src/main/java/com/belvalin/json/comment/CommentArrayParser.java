/*
 * Converts a JSONArray into a list of Comment, one CommentJsonParser call per object entry, in
 * array order.
 */
package com.belvalin.json.comment;

import com.belvalin.beans.comment.Comment;
import com.belvalin.data.json.Converter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses an array of comment objects. Entries that are not objects are skipped.
 */
public class CommentArrayParser implements Converter<List<Comment>, JSONArray> {
    /**
     * One static parser instance serves every CommentArrayParser.
     */
    private static CommentJsonParser commentParser = new CommentJsonParser();

    @Override
    public List<Comment> parse(JSONArray jsonArray) {
        List<Comment> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for a non-object or null entry, which is how those are
            // skipped; an empty array gives an empty list.
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                list.add(commentParser.parse(json));
            }
        }
        return list;
    }
}
