package com.belvalin.action.push;

import com.belvalin.stats.builder.ActionBuilder;

import org.json.JSONException;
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
        JSONObject object = ActionBuilder.build("push", "click");
        try {
            object.put("push_id", pushId);
            object.put("op", op);
            object.put("tk_op", tkOp);
            object.put("news_id", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The push was shown, as a "popup" or a "notify".
     */
    public static JSONObject forShow(String pushId, String style) {
        JSONObject object = ActionBuilder.build("push", "show");
        try {
            object.put("push_id", pushId);
            object.put("style", style);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
