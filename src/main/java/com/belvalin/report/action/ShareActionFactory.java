/*
 * Delegates to ActionBuilder.build, so the object also carries category "news", action "share" and
 * the time; a null argument drops its key.
 */
package com.belvalin.report.action;

import com.belvalin.stats.builder.ActionBuilder;

import org.json.JSONObject;

/**
 * The stats action of a share: which news, from where (type, e.g. "bottomBar") and to where
 * (target, e.g. "system").
 */
public class ShareActionFactory {

    public static JSONObject create(String newsId, String type, String target) {
        return ActionBuilder.build("news", "share", "news_id", newsId, "from", type, "target", target);
    }
}
