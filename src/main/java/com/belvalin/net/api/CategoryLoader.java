/*
 * Talks to the server's category endpoints. checkLatest posts the user's channel keywords and
 * reports whether the server's set has changed. fetchCategories and fetchChosenCategories GET a
 * list, which fetch and parse turn into ChannelItems, and submitChosenCategories posts the chosen
 * keys. All calls are asynchronous through RequestManager.send, and each callback receives the
 * RequestContext with the result.
 */
package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's channel lists for the language, and whether its list differs from the one the user
 * has.
 */
public class CategoryLoader {

    /**
     * The callback gets true when the server's channels are not the given ones.
     */
    public void checkLatest(List<ChannelItem> channels, final BooleanCallback callback) {
        // Only the keywords go to the server, in the list's order; names and selection stay on the
        // device.
        JSONArray keywords = new JSONArray();
        for (ChannelItem channel : channels) {
            keywords.put(channel.keyword);
        }
        RequestManager.send(Request.Method.POST, ApiProvider.url("categories/check"), ApiProvider.json("categories", keywords),
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        // optBoolean gives false when the reply lacks "changed", so a reply
                        // without the key reads as unchanged.
                        callback.onResult(context, result != null ? result.optBoolean("changed") : null);
                    }
                });
    }

    /**
     * The server's channels, in its order, the ones the user chose selected; null on an error.
     */
    public void fetchCategories(ResultCallback<List<ChannelItem>> callback) {
        fetch("categories", callback);
    }

    /**
     * The channels the user chose, as the server keeps them; null on an error.
     */
    public void fetchChosenCategories(ResultCallback<List<ChannelItem>> callback) {
        fetch("categories/chosen", callback);
    }

    /**
     * Saves the given channel keys, in their order, as the channels the user chose.
     */
    public void submitChosenCategories(List<String> keys, BooleanCallback callback) {
        // Posted as {"categories": [...]}; the callback receives RequestManager's boolean outcome
        // directly.
        RequestManager.send(Request.Method.POST, ApiProvider.url("categories/chosen"),
                ApiProvider.json("categories", new JSONArray(keys)), callback);
    }

    private void fetch(String path, final ResultCallback<List<ChannelItem>> callback) {
        // Both fetches share this GET; a null JSON reply becomes a null list, while a reply
        // without "categories" parses to an empty list.
        RequestManager.send(Request.Method.GET, ApiProvider.url(path), null, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                callback.onComplete(context, result != null ? parse(result.optJSONArray("categories")) : null);
            }
        });
    }

    /**
     * Each {key, name, order, selected} as a channel whose id and keyword are the key (selected unless
     * the server says not).
     */
    private static List<ChannelItem> parse(JSONArray array) {
        // Always returns a list, which is empty for a null array.
        List<ChannelItem> channels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // The opt getters fill gaps: a missing key or name becomes "", a missing order
                // becomes 0, and selected defaults to true, e.g.
                // {"key":"sports","name":"Sports","order":2} becomes a selected channel with order
                // 2.
                channels.add(new ChannelItem(object.optString("key"), object.optString("name"), object.optInt("order"), object.optBoolean("selected", true)));
            }
        }
        return channels;
    }
}
