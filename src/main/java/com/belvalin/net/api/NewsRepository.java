package com.belvalin.net.api;

import android.net.Uri;

import com.android.volley.Request;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback2;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.json.news.NewsFeedParser;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;

import org.json.JSONObject;

/**
 * News from the server: a channel's feed, an article's details, and the report that an article
 * was read (answered with the article).
 */
public class NewsRepository {
    private static NewsFeedParser feedParser = new NewsFeedParser();
    private static NewsItemParser itemParser = new NewsItemParser();

    /**
     * The first page of the channel's feed, with the modules the server adds to it.
     */
    public void fetchNewsList(String channel, final NewsListCallback callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("news/feed", ApiProvider.json("category", channel)), null,
                new ItemCallback2<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        callback.onResult(context, result != null ? feedParser.parse(result) : null);
                    }
                });
    }

    public void fetchNewsDetail(NewsItem newsItem, ItemCallback2<NewsItem> callback) {
        fetchNewsDetail(newsItem.getNewsSource(), newsItem.id, callback);
    }

    /**
     * source tells the server where the reader came from.
     */
    public void fetchNewsDetail(String source, String id, ItemCallback2<NewsItem> callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("news/" + Uri.encode(id), ApiProvider.json("source", source)),
                null, toNewsItem(callback));
    }

    public void reportRead(NewsItem newsItem, ItemCallback2<NewsItem> callback) {
        JSONObject body = ApiProvider.putAll(ApiProvider.json("type", newsItem.itemType, "channel", newsItem.channel), newsItem.extras);
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(newsItem.id) + "/read"), body,
                toNewsItem(callback));
    }

    private static ItemCallback2<JSONObject> toNewsItem(final ItemCallback2<NewsItem> callback) {
        return new ItemCallback2<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                callback.onComplete(context, result != null ? itemParser.parse(result) : null);
            }
        };
    }
}
