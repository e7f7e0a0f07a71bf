/*
 * Builds one GET for an ad unit and turns the reply into NativeAd objects. create seeds the
 * parameters with unit, lang and the session count, withParams merges more, and load sends them
 * through RequestManager. The callback parses the "ads" array and passes the list, or null for a
 * failed request, to AdsEngine.deliver.
 */
package com.belvalin.ads.request;

import com.android.volley.Request;
import com.belvalin.ads.NativeAd;
import com.belvalin.ads.config.AdConfig;
import com.belvalin.ads.engine.AdsEngine;
import com.belvalin.callback.ResultCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;
import com.belvalin.session.SessionTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request for the ads of an ad unit: GET AdConfig's request URL with the unit, the language,
 * the session number and the given parameters. The server answers {"ads": [ad, ...]}; the ads go
 * to AdsEngine, which answers the callbacks waiting through AdSdk.request.
 */
public final class AdRequest {
    /**
     * Both the seeded and the merged values live here, and all of them become part of the URL in
     * load.
     */
    private final JSONObject params = new JSONObject();

    private AdRequest() {
    }

    public static AdRequest create(String unitId, String lang) {
        AdRequest request = new AdRequest();
        try {
            request.params.put("unit", unitId);
            request.params.put("lang", lang);
            request.params.put("session", SessionTracker.getInstance().getSessionCount());
        } catch (JSONException e) {
            // A failure is printed, and the request is still returned with whatever was put before
            // it.
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Adds each of extras to the parameters, replacing values of the same keys.
     */
    public AdRequest withParams(JSONObject extras) {
        try {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Extras may replace even unit, lang or session, since put overwrites.
                params.put(key, extras.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void load() {
        String url = RequestManager.buildUrl(AdConfig.getInstance().getRequestUrl(), params);
        // No body is sent; everything goes in the URL.
        RequestManager.send(Request.Method.GET, url, null, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                // A null result delivers null, and a reply without "ads" delivers an empty list;
                // either way every waiting callback gets null.
                AdsEngine.deliver(result != null ? parse(result.optJSONArray("ads")) : null);
            }
        });
    }

    private static List<NativeAd> parse(JSONArray array) {
        List<NativeAd> ads = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than failing the whole
                // list.
                if (object == null) {
                    continue;
                }
                NativeAd ad = new NativeAd();
                // Missing fields become empty strings, priority 0 and extras null, so no field
                // check is needed here.
                ad.id = object.optString("id");
                ad.type = object.optString("type");
                ad.url = object.optString("url");
                ad.source = object.optString("source");
                ad.label = object.optString("label");
                ad.expire = object.optString("expire");
                ad.imageUrl = object.optString("image_url");
                ad.iconUrl = object.optString("icon_url");
                ad.description = object.optString("description");
                ad.callToAction = object.optString("call_to_action");
                // AdsEngine matches this against the waiting categories.
                ad.category = object.optString("category");
                ad.priority = object.optInt("priority");
                ad.extras = object.optJSONObject("extras");
                ads.add(ad);
            }
        }
        return ads;
    }
}
