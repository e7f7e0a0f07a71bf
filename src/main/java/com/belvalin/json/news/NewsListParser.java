/*
 * Builds a lighter NewsItem list from the "articles" array, keeping each raw article object in
 * extraJson and copying only a handful of fields plus the top images. Unlike the feed parser, it
 * keeps items with an empty id and does not call saveExtra. A null response gives an immutable
 * empty list; a missing or empty array gives an empty mutable list.
 */
package com.belvalin.json.news;

import com.belvalin.beans.NewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListParser {
    public static List<NewsItem> parseNewsList(JSONObject json) {
        List<NewsItem> list;
        if (json == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>();
            JSONArray arr = json.optJSONArray("articles");
            if (arr != null && arr.length() > 0) {
                JSONObject obj;
                NewsItem news;
                for (int i = 0, len = arr.length(); i < len; i++) {
                    obj = arr.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (obj != null) {
                        news = NewsItem.create();
                        // The whole source object is kept, so fields not copied below remain
                        // reachable from the item.
                        news.extraJson = obj;
                        news.id = obj.optString("id");
                        fillNewsItem(news, obj);
                        list.add(news);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Public, so it can refresh these fields on an existing item. A null item or object returns
     * without changing anything.
     */
    public static void fillNewsItem(NewsItem news, JSONObject obj) {
        if (news == null || obj == null) {
            return;
        }

        // article
        news.recTime = obj.optString("rec_time");
        news.title = obj.optString("title");
        news.timeStamp = obj.optLong("timestamp");
        news.sourceUrl = obj.optString("source_url");
        news.itemType = obj.optString("type");
        news.showSourceDirect = obj.optBoolean("show_src_direct");

        news.showQuickViewBtn = obj.optBoolean("show_quick_view_btn");
        news.isMp = obj.optBoolean("is_mp");

        // image
        news.images = NewsItemParser.parseImages(news.id, obj.optJSONArray("top_images"));
    }
}
