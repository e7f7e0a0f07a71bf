/*
 * Posts the user's reports about an article or about the app. Each method builds a path under
 * news/ with the URL-encoded id, or feedback for the app, plus a small JSON body. It sends them
 * with RequestManager, and the callback gets the outcome as a boolean. report reuses
 * FavoriteApi.toJson, so the record's extras, including the reason, travel in the body.
 */
package com.belvalin.net.api;

import android.net.Uri;

import com.android.volley.Request;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.network.request.RequestManager;

/**
 * The user's reports on articles: abuse reports, broken videos, "not interested", feedback and
 * actions. Sending feedback twice on one article fails with code 20007. Also the user's feedback
 * on the app.
 */
public class NewsReportApi {

    /**
     * The record's extras carry the "reason" and the user's "email".
     */
    public void report(NewsReadRecord record, BooleanCallback callback) {
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(record.newsId) + "/report"),
                FavoriteApi.toJson(record), callback);
    }

    public void reportVideoError(NewsItem newsItem, BooleanCallback callback) {
        // Only the item type goes in the body, since the id is already in the path.
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(newsItem.id) + "/video_error"),
                ApiProvider.json("type", newsItem.itemType), callback);
    }

    public void markNotInterested(String newsId, BooleanCallback callback) {
        // No body is sent; the path alone names the article.
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(newsId) + "/not_interested"),
                null, callback);
    }

    /**
     * content is the JSON text of the chosen reasons.
     */
    public void sendFeedback(NewsItem newsItem, String itemType, String content, BooleanCallback callback) {
        // The type is passed in separately rather than read from newsItem, so the caller chooses
        // it; content is sent as a string, not as nested JSON.
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(newsItem.id) + "/feedback"),
                ApiProvider.json("type", itemType, "content", content), callback);
    }

    /**
     * Feedback on the app. contactType is "email" or "phone"; contact may be empty.
     */
    public void sendAppFeedback(String content, String contactType, String contact, BooleanCallback callback) {
        // An empty contact is still sent as ""; only a null one is left out of the body.
        RequestManager.send(Request.Method.POST, ApiProvider.url("feedback"),
                ApiProvider.json("content", content, "contact_type", contactType, "contact", contact), callback);
    }

    /**
     * The item's extras say what the user did ("action") and where.
     */
    public void reportAction(NewsItem newsItem, BooleanCallback callback) {
        // The extras are merged after "type", so an extra named "type" replaces the item type.
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(newsItem.id) + "/action"),
                ApiProvider.putAll(ApiProvider.json("type", newsItem.itemType), newsItem.extras), callback);
    }
}
