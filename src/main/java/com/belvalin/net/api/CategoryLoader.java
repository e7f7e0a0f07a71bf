package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ItemCallback2;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server whether its channel list for the language differs from the one the user has.
 */
public class CategoryLoader {

    /**
     * The callback gets true when the server's channels are not the given ones.
     */
    public void checkLatest(List<ChannelItem> channels, final BooleanCallback callback) {
        JSONArray keywords = new JSONArray();
        for (ChannelItem channel : channels) {
            keywords.put(channel.keyword);
        }
        RequestManager.send(Request.Method.POST, ApiProvider.url("categories/check"), ApiProvider.json("categories", keywords),
                new ItemCallback2<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        callback.onResult(context, result != null ? result.optBoolean("changed") : null);
                    }
                });
    }
}
