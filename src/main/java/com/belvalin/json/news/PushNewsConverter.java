/*
 * Turns push payloads, given as a Bundle or a JSON object, into PushNewsItem values. JSON is first
 * converted with PushHelper.toBundle, so every input takes the same parseBundle path. That path
 * copies the flags and fields and parses an optional embedded "news" JSON array into news items
 * with a shared NewsFeedParser. parse applies this to each object in a JSON array.
 */
package com.belvalin.json.news;

import android.os.Bundle;
import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.data.json.Converter;
import com.belvalin.push.PushHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNewsConverter implements Converter<List<PushNewsItem>, JSONArray> {
    /**
     * One parser instance is shared by all converters and threads.
     */
    static NewsFeedParser feedParser = new NewsFeedParser();

    public PushNewsConverter() {
    }

    public static PushNewsItem fromBundle(Bundle bundle) {
        return parseBundle(bundle, false);
    }

    public static PushNewsItem fromJson(JSONObject object) {
        return fromBundle(PushHelper.toBundle(object));
    }

    private static PushNewsItem parseBundle(Bundle bundle, boolean asBlocks) {
        PushNewsItem pushNewsItem = null;
        // A null bundle yields null, which parse then drops.
        if(bundle != null) {
            pushNewsItem = PushNewsItem.create();
            pushNewsItem.pushId = PushHelper.getPushId(bundle);
            pushNewsItem.title = bundle.getString("title");
            pushNewsItem.imageUrl = bundle.getString("img_url");
            pushNewsItem.type = bundle.getString("type");
            String preview = bundle.getString("preview");
            // Only the exact string "1" turns preview on.
            pushNewsItem.preview = !TextUtils.isEmpty(preview) && "1".equals(preview);
            pushNewsItem.bigger = isTrue(bundle.get("bigger"));
            pushNewsItem.popUp = isTrue(bundle.get("pop_up"));
            // News must be fetched later only when the payload has no "news" key but does have a
            // push id to fetch it by.
            pushNewsItem.needFetchNews = !bundle.containsKey("news") && !TextUtils.isEmpty(pushNewsItem.pushId);
            pushNewsItem.cachedMessage = isTrue(bundle.get("cached_msg"));
            pushNewsItem.source = "gcm";
            String newsJson = bundle.getString("news");
            JSONArray newsArray;

            try {
                if(!TextUtils.isEmpty(newsJson)) {
                    newsArray = new JSONArray(newsJson);
                } else {
                    newsArray = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                newsArray = null;
            }

            if(newsArray != null && newsArray.length() > 0) {
                List<NewsItem> newsList;
                // asBlocks chooses the block parser (used by fromBundleWithNews) over the plain
                // article parser (used by fromBundle and fromJson).
                if(asBlocks) {
                    newsList = feedParser.parseBlockNewsList(newsArray);
                } else {
                    newsList = feedParser.parseArticles(newsArray);
                }

                // Every parsed item is marked selected and the first becomes the headline
                // newsItem. newsList is stored even when the parser returned an empty list or
                // null.
                if(newsList != null && newsList.size() > 0) {
                    for (NewsItem newsItem : newsList) {
                        newsItem.markSelected();
                    }

                    pushNewsItem.newsItem = newsList.get(0);
                }

                pushNewsItem.newsList = newsList;
            }
        }

        return pushNewsItem;
    }

    public static PushNewsItem fromBundleWithNews(Bundle bundle) {
        return parseBundle(bundle, true);
    }

    private static boolean isTrue(Object object) {
        // True only when toString gives exactly "true": Boolean.TRUE and "true" qualify, while
        // "1", "TRUE" and null don't.
        return object == null?false:"true".equals(object.toString());
    }

    @Override
    public List<PushNewsItem> parse(JSONArray jsonArray) {
        List<PushNewsItem> list;
        // A null or empty array returns the shared immutable Collections.EMPTY_LIST, so callers
        // must not add to the result. Entries that aren't JSON objects are skipped.
        if(jsonArray != null && jsonArray.length() != 0) {
            list = new ArrayList();
            int len = jsonArray.length();

            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    final PushNewsItem pushNewsItem = fromJson(jsonObject);
                    if (pushNewsItem != null) {
                        list.add(pushNewsItem);
                    }
                }
            }
        } else {
            list = Collections.EMPTY_LIST;
        }

        return list;
    }
}
