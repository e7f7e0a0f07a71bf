/*
 * Holds one instance of each API class in static finals, created when the class loads, and offers
 * package helpers for building requests. url joins HostConfig.urlV1 with a path and the common
 * parameters from ParamsBuilder; the two-argument form then appends a query object. json builds
 * request bodies from alternating keys and values, and putAll merges a Bundle into such a body.
 * Each API class combines these helpers with RequestManager.send.
 */
package com.belvalin.net.api;

import android.os.Bundle;

import com.belvalin.host.config.HostConfig;
import com.belvalin.net.api.params.ParamsBuilder;
import com.belvalin.network.request.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands out the app's API objects, one of each, shared by all callers. The API classes talk to the
 * server at HostConfig.urlV1 with Volley.
 */
public class ApiProvider {
    /**
     * Static finals, so every getter returns the same object for the life of the process and all
     * callers share whatever state these objects keep.
     */
    private static final NewsRepository newsRepository = new NewsRepository();
    private static final CategoryLoader categoryLoader = new CategoryLoader();
    private static final CricketApi cricketApi = new CricketApi();
    private static final LikeApi likeApi = new LikeApi();
    private static final FavoriteApi favoriteApi = new FavoriteApi();
    private static final NewsReportApi newsReportApi = new NewsReportApi();
    private static final StatisticsSender statisticsSender = new StatisticsSender();
    private static final UpdateService updateService = new UpdateService();
    private static final UserApi userApi = new UserApi();
    private static final CommentApi commentApi = new CommentApi();

    public static NewsRepository getNewsRepository() {
        return newsRepository;
    }

    public static CategoryLoader getCategoryLoader() {
        return categoryLoader;
    }

    public static CricketApi getCricketApi() {
        return cricketApi;
    }

    public static LikeApi getLikeApi() {
        return likeApi;
    }

    public static FavoriteApi getFavoriteApi() {
        return favoriteApi;
    }

    public static NewsReportApi getNewsReportApi() {
        return newsReportApi;
    }

    public static StatisticsSender getStatisticsSender() {
        return statisticsSender;
    }

    public static UpdateService getUpdateService() {
        return updateService;
    }

    public static UserApi getUserApi() {
        return userApi;
    }

    public static CommentApi getCommentApi() {
        return commentApi;
    }

    /**
     * HostConfig.urlV1 + path, with the common parameters added.
     */
    static String url(String path) {
        // ParamsBuilder's build runs on every call, not once, so each url gets the common
        // parameters as they are at that moment.
        return RequestManager.buildUrl(HostConfig.urlV1 + path, ParamsBuilder.getInstance().build());
    }

    /**
     * url(path) with the values of query added; null values are left out.
     */
    static String url(String path, JSONObject query) {
        // The path url already carries the common parameters; the query values are added by a
        // second buildUrl pass on top of it.
        return RequestManager.buildUrl(url(path), query);
    }

    /**
     * A JSON object of the given keys and values, in turn.
     */
    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            // Pairs are read two at a time; with an odd count the last key has no value and is
            // skipped, e.g. json("a", 1, "b") gives {"a":1}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                // Each key must be a String; org.json's put with a null value removes the key, so
                // null values never appear in the body.
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Puts each value of extras into object, under its key, and returns object.
     */
    static JSONObject putAll(JSONObject object, Bundle extras) {
        if (extras != null) {
            try {
                for (String key : extras.keySet()) {
                    // wrap converts arrays, collections and maps to JSON forms and gives null for
                    // values it cannot convert, which put then drops; as in json, one failing put
                    // ends the loop.
                    object.put(key, JSONObject.wrap(extras.get(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
