/*
 * Fetches the cricket match list with one GET and turns the reply's "matches" array into Match
 * objects with a shared MatchListParser.
 */
package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.beans.cricket.Match;
import com.belvalin.callback.ResultCallback;
import com.belvalin.json.news.MatchListParser;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;

import java.util.List;

import org.json.JSONObject;

/**
 * The cricket matches shown above the cricket channel's feed.
 */
public class CricketApi {
    private static MatchListParser parser = new MatchListParser();

    public void fetchMatches(final ResultCallback<List<Match>> callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("cricket/matches"), null, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                // A null reply gives a null list, and the context is still passed on so callers
                // can read the failure code.
                callback.onComplete(context, result != null ? parser.parse(result.optJSONArray("matches")) : null);
            }
        });
    }
}
