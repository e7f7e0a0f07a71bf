/*
 * Posts the push id, news id, type and push action of a PushNewsItem. The callback gets true when
 * the server answers with status OK.
 */
package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.network.request.RequestManager;

/**
 * Reports that the news of a push message was read.
 */
public class PushNewsSender {

    public void send(PushNewsItem item, BooleanCallback callback) {
        RequestManager.send(Request.Method.POST, ApiProvider.url("push/read"), ApiProvider.json("push_id", item.pushId,
                "news_id", item.newsId, "type", item.type, "push_action", item.pushAction), callback);
    }
}
