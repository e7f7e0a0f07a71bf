/*
 * Toggles an article's like. like posts the reading record as built by FavoriteApi.toJson, and
 * unlike sends a DELETE with no body to the same path. Both pass the raw JSON reply to the caller.
 */
package com.belvalin.net.api;

import android.net.Uri;

import com.android.volley.Request;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ResultCallback;
import com.belvalin.network.request.RequestManager;

import org.json.JSONObject;

/**
 * Likes and unlikes an article for the user. The server answers {"status": "OK", "like_count": n,
 * "gain_coins": n}.
 */
public class LikeApi {

    public void like(NewsReadRecord record, ResultCallback<JSONObject> callback) {
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(record.newsId) + "/like"),
                FavoriteApi.toJson(record), callback);
    }

    public void unlike(NewsReadRecord record, ResultCallback<JSONObject> callback) {
        // Only the news id is used; the record's other fields are not sent.
        RequestManager.send(Request.Method.DELETE, ApiProvider.url("news/" + Uri.encode(record.newsId) + "/like"), null, callback);
    }
}
