package com.belvalin.report.action;

import com.belvalin.stats.builder.ActionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stats action of a share: which news, from where (type, e.g. "bottomBar") and to where
 * (target, e.g. "system").
 */
public class ShareActionFactory {

    public static JSONObject create(String newsId, String type, String target) {
        JSONObject object = ActionBuilder.build("news", "share");
        try {
            object.put("news_id", newsId);
            object.put("from", type);
            object.put("target", target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
