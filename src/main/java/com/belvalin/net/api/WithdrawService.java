/*
 * Sends the promotion requests: a withdrawal of the balance, the fetch of the user's invite code,
 * and a read record whose answer reports the coins gained.
 */
package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.beans.promotion.PromotionRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;
import com.belvalin.utils.apk.ApkPreloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's promotion account: coins for reading, the invite code, and withdrawing the balance.
 */
public class WithdrawService {

    /**
     * account is "fb" or "device": the account whose balance is kept.
     */
    public void withdraw(String account, BooleanCallback callback) {
        RequestManager.send(Request.Method.POST, ApiProvider.url("users/mine/promotion/withdraw"),
                ApiProvider.json("account", account), callback);
    }

    /**
     * The answer's "pcode" is saved by ApkPreloader.capturePromotionCode.
     */
    public void fetchPromotionCode() {
        // The url is kept final so the callback can hand the same url to ApkPreloader along with
        // the answer.
        final String url = ApiProvider.url("users/mine/promotion/code");
        RequestManager.send(Request.Method.GET, url, null, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                // The answer, null on an error, goes only to ApkPreloader; the caller gets no
                // callback.
                ApkPreloader.capturePromotionCode(url, result);
            }
        });
    }

    /**
     * The answer has the coins gained ("gain_coins") and the user's "promotion" state.
     */
    public void submitReadRecord(PromotionRecord record, ResultCallback<JSONObject> callback) {
        // The page and reading measures go in as they are. The touch points are added below
        // because they must first be turned into JSON arrays.
        JSONObject body = ApiProvider.json("news_id", record.newsId, "news_url", record.newsUrl,
                "news_type", record.newsType, "page_index", record.pageIndex, "webview_height", record.webViewHeight,
                "word_count", record.wordCount, "scroll_time", record.scrollTime, "touch_count", record.touchCount,
                "screen_height", record.screenHeight);
        // One try covers both puts. If first_touch fails to convert, last_touch is not added
        // either, and the request is still sent with the rest.
        try {
            if (record.firstTouch != null) {
                // new JSONArray takes an array value and throws JSONException for anything else.
                body.put("first_touch", new JSONArray(record.firstTouch));
            }
            if (record.lastTouch != null) {
                body.put("last_touch", new JSONArray(record.lastTouch));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.send(Request.Method.POST, ApiProvider.url("users/mine/promotion/read"), body, callback);
    }
}
