/*
 * Posts statistics to the server. sendShare sends an article share with a body made by
 * FavoriteApi.toJson; sendActions sends a batch of actions wrapped under the "actions" key.
 */
package com.belvalin.net.api;

import android.net.Uri;

import com.android.volley.Request;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.network.request.RequestManager;

import org.json.JSONArray;

/**
 * Tells the server that an article was shared; the record's extras say to where and from where.
 */
public class StatisticsSender {

    public void sendShare(NewsReadRecord record) {
        // There is no callback here, so the answer and any error are dropped.
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(record.newsId) + "/share"),
                FavoriteApi.toJson(record), (BooleanCallback) null);
    }

    /**
     * A batch of the app's stats actions, as ActionDispatcher collects them.
     */
    public void sendActions(JSONArray actions, BooleanCallback callback) {
        RequestManager.send(Request.Method.POST, ApiProvider.url("actions"), ApiProvider.json("actions", actions), callback);
    }
}
