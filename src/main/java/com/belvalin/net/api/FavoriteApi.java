/*
 * Sends favourite changes to the users/mine/favorites endpoint. toJson turns a NewsReadRecord into
 * the request body that LikeApi and NewsReportApi also post. Adding goes through the draft
 * overload, which writes fresh_id and ext_params into the given body before the POST. Removal
 * sends a DELETE with the article id in the path and its identifying fields in the query.
 */
package com.belvalin.net.api;

import android.net.Uri;

import com.android.volley.Request;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.network.request.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds articles to the user's favourites and removes them. Adding one that is there already fails
 * with code 10020.
 */
public class FavoriteApi {

    /**
     * The record as the server reads it; offline drafts are saved in this form too.
     */
    public static JSONObject toJson(NewsReadRecord record) {
        // Null fields are left out because json drops null values; the record's extras are merged
        // last and overwrite any of these keys they share.
        JSONObject object = ApiProvider.json("article_id", record.newsId, "article_type", record.itemType,
                "fresh_id", record.freshId, "ext_params", record.extParams,
                "tracking_tag", record.trackingTag, "tracking_info", record.trackingInfo,
                "timestamp", record.timestamp, "read_progress", record.readProgress);
        return ApiProvider.putAll(object, record.extras);
    }

    public void addFavorite(String newsId, NewsReadRecord record, BooleanCallback callback) {
        JSONObject body = toJson(record);
        try {
            // The explicit newsId replaces the record's article_id, so the favourite goes to the
            // given article.
            body.put("article_id", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The overload writes freshId and extParams again, with the same values toJson already
        // put.
        addFavorite(record.freshId, record.extParams, body, callback);
    }

    /**
     * draft holds the article's "article_id" and "article_type", as toJson writes them.
     */
    public void addFavorite(String freshId, String extParams, JSONObject draft, BooleanCallback callback) {
        // These puts change the caller's draft object itself, and a null value removes its key
        // from it.
        try {
            draft.put("fresh_id", freshId);
            draft.put("ext_params", extParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.send(Request.Method.POST, ApiProvider.url("users/mine/favorites"), draft, callback);
    }

    public void removeFavorite(String newsId, NewsReadRecord record, BooleanCallback callback) {
        removeFavorite(newsId, record.freshId, record.extParams, record.itemType, callback);
    }

    public void removeFavorite(String articleId, String freshId, String extParams, String articleType, BooleanCallback callback) {
        // The DELETE carries no body, so the identifying fields go in the query, with null ones
        // left out.
        JSONObject query = ApiProvider.json("fresh_id", freshId, "ext_params", extParams, "article_type", articleType);
        RequestManager.send(Request.Method.DELETE, ApiProvider.url("users/mine/favorites/" + Uri.encode(articleId), query),
                null, callback);
    }
}
