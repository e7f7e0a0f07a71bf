/*
 * Fetches news lists, article details and weather from the API server, and reports that an article
 * was read. Each method builds a url through ApiProvider, hands it to RequestManager.send, and
 * turns the JSON answer into beans inside an anonymous callback. Lists go through the shared
 * NewsFeedParser, single articles through NewsItemParser by way of toNewsItem, and weather through
 * toWeather. A failed request gives a null answer, so no parser runs and the caller's callback
 * gets the error's context with a null result.
 */
package com.belvalin.net.api;

import android.net.Uri;

import com.android.volley.Request;
import com.belvalin.beans.LocalNews;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ResultCallback;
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
    /**
     * The parsers are static, so every instance and every callback of this class shares them. All
     * list methods use this parser; fetchMoreNews calls parseFeed on it instead of parse.
     */
    private static NewsFeedParser feedParser = new NewsFeedParser();
    private static NewsItemParser itemParser = new NewsItemParser();

    /**
     * The first page of the channel's feed, with the modules the server adds to it.
     */
    public void fetchNewsList(String channel, final NewsListCallback callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("news/feed", ApiProvider.json("category", channel)), null,
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        // A null result means the request failed. The callback then gets the
                        // error's RequestContext and a null list instead of a parse.
                        callback.onResult(context, result != null ? feedParser.parse(result) : null);
                    }
                });
    }

    /**
     * The news of the last 24 hours, newest first.
     */
    public void fetchHotNews(final NewsListCallback callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("news/hot"), null,
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        callback.onResult(context, result != null ? feedParser.parse(result) : null);
                    }
                });
    }

    /**
     * The next page of the channel's feed: its articles from cursor on, where cursor is the count of
     * the feed's articles already had.
     */
    public void fetchMoreNews(String channel, int cursor, final NewsListCallback callback) {
        // This is the same endpoint as fetchNewsList with the cursor added. For example, cursor
        // 20, after two pages of ten, asks for the articles from index 20 on.
        RequestManager.send(Request.Method.GET, ApiProvider.url("news/feed", ApiProvider.json("category", channel, "cursor", cursor)), null,
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        // The answer is parsed with parseFeed and fixed flags rather than parse,
                        // so a later page is read differently from the first one.
                        callback.onResult(context, result != null ? feedParser.parseFeed(result, true, false) : null);
                    }
                });
    }

    /**
     * The news related to the item.
     */
    public void fetchRelatedNews(String newsId, NewsListCallback callback) {
        // Uri.encode keeps the id to one path segment; for example, "a/b" becomes "a%2Fb".
        fetchArticles(ApiProvider.url("news/" + Uri.encode(newsId) + "/related"), callback);
    }

    /**
     * The news whose title or text holds the keyword.
     */
    public void searchNews(String keyword, NewsListCallback callback) {
        fetchArticles(ApiProvider.url("news/search", ApiProvider.json("q", keyword)), callback);
    }

    /**
     * The news of a media (a news source).
     */
    public void fetchMediaNews(String mediaId, NewsListCallback callback) {
        fetchArticles(ApiProvider.url("media/" + Uri.encode(mediaId) + "/news"), callback);
    }

    /**
     * Related, search and media lists share this body, since their answers need only the plain
     * feed parse; only the url differs.
     */
    private static void fetchArticles(String url, final NewsListCallback callback) {
        RequestManager.send(Request.Method.GET, url, null,
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        callback.onResult(context, result != null ? feedParser.parse(result) : null);
                    }
                });
    }

    public void fetchNewsDetail(NewsItem newsItem, ResultCallback<NewsItem> callback) {
        // Passes the item's own source along, so callers that hold a NewsItem need not pick one.
        fetchNewsDetail(newsItem.getNewsSource(), newsItem.id, callback);
    }

    /**
     * source tells the server where the reader came from.
     */
    public void fetchNewsDetail(String source, String id, ResultCallback<NewsItem> callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("news/" + Uri.encode(id), ApiProvider.json("source", source)),
                null, toNewsItem(callback));
    }

    public void reportRead(NewsItem newsItem, ResultCallback<NewsItem> callback) {
        // The item's type and channel go in first, and ApiProvider.putAll then merges the item's
        // extras into the same body.
        JSONObject body = ApiProvider.putAll(ApiProvider.json("type", newsItem.itemType, "channel", newsItem.channel), newsItem.extras);
        RequestManager.send(Request.Method.POST, ApiProvider.url("news/" + Uri.encode(newsItem.id) + "/read"), body,
                toNewsItem(callback));
    }

    /**
     * The weather of the city, shown above the local channel's feed.
     */
    public void fetchWeather(String city, final ResultCallback<LocalNews> callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("weather", ApiProvider.json("city", city)), null,
                new ResultCallback<JSONObject>() {
                    @Override
                    public void onComplete(RequestContext context, JSONObject result) {
                        callback.onComplete(context, result != null ? toWeather(result) : null);
                    }
                });
    }

    /**
     * Missing keys take the defaults of the opt getters: 0 for the time and temperatures, "" for
     * the strings. A sparse answer therefore still gives a full LocalNews.
     */
    private static LocalNews toWeather(JSONObject json) {
        LocalNews weather = new LocalNews();
        weather.updateTime = json.optLong("update_time");
        weather.currentTemp = json.optInt("temp");
        weather.highTemp = json.optInt("high");
        weather.lowTemp = json.optInt("low");
        weather.descriptionKey = json.optString("desc");
        weather.iconCode = json.optString("icon");
        weather.url = json.optString("url");
        return weather;
    }

    /**
     * Wraps the caller's callback so that the JSON answer of a detail or read request reaches it
     * as a NewsItem. Both fetchNewsDetail and reportRead use it.
     */
    private static ResultCallback<JSONObject> toNewsItem(final ResultCallback<NewsItem> callback) {
        return new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                callback.onComplete(context, result != null ? itemParser.parse(result) : null);
            }
        };
    }
}
