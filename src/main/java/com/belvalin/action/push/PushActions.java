/*
 * Builds the push stats actions through ActionBuilder.build under the category "push": a click
 * with the push id, how it was opened, the token channel and the news id, or a show with the push
 * id and its display style.
 */
package com.belvalin.action.push;

import com.belvalin.stats.builder.ActionBuilder;

import org.json.JSONObject;

/**
 * The stats actions of a push message, built as ActionBuilder builds the others.
 */
public class PushActions {

    /**
     * The push was opened: op says how ("topic", "activity", "mi" ...), tkOp through which channel's
     * token it came ("gcm" or "mi"). A null newsId leaves the field out.
     */
    public static JSONObject forClick(String pushId, String op, String tkOp, String newsId) {
        return ActionBuilder.build("push", "click", "push_id", pushId, "op", op, "tk_op", tkOp, "news_id", newsId);
    }

    /**
     * The push was shown, as a "popup" or a "notify".
     */
    public static JSONObject forShow(String pushId, String style) {
        return ActionBuilder.build("push", "show", "push_id", pushId, "style", style);
    }
}
