/*
 * Turns a feed response into the list of NewsItem rows for a feed. Articles under "articles" are
 * parsed first, and any without an id are dropped. On a fresh load (append false), extra blocks
 * such as video, funny, horoscope, gallery, update, topics and banner items are inserted at
 * positions the response gives, and ad flags are set on existing rows. Finally every row receives
 * the shared refresh id, ext params and related-ad flag. The NewsItemParser is shared statically;
 * the UpdateItemParser stays null until setUpdateParser is called, and while it is null the update
 * block is skipped.
 */
package com.belvalin.json.news;

import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.data.json.Converter;
import com.belvalin.data.json.UpdateItemParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFeedParser implements Converter<List<NewsItem>, JSONObject> {

    private static NewsItemParser newsItemParser;
    private static UpdateItemParser updateParser;

    static {
        newsItemParser = new NewsItemParser();
    }

    @Override
    public List<NewsItem> parse(JSONObject json) {
        // A plain parse is treated as a fresh load that is not a pull-down.
        return parseFeed(json, false, false);
    }

    public List<NewsItem> parseFeed(JSONObject json, boolean append, boolean pullDown) {
        if (json == null) {
            return Collections.emptyList();
        }
        JSONArray newsJsonList = json.optJSONArray("articles");
        if (newsJsonList == null) {
            return Collections.emptyList();
        }
        final boolean relatedAd = json.optBoolean("related_ad", false);

        List<NewsItem> newsList = parseArticles(newsJsonList);
        // When append is true only the articles and the refresh info are returned. The order of
        // the steps matters: each insertion shifts later rows, so markAds indexes count the video
        // and funny rows already inserted, and the horoscope, update and topic rows added
        // afterwards shift positions without moving the ad flags off their item objects.
        if (!append) {
            addVideoItem(newsList, json.optJSONObject("video"));
            addFunnyItem(newsList, json.optJSONObject("funny"));
            markAds(newsList, json.optJSONObject("ad"), false);
            markAds(newsList, json.optJSONObject("media_ad"), true);
            addHoroscope(newsList, json.optJSONObject("horoscope"));
            addGallery(newsList, json.optJSONObject("galary"));
            applyUpdate(newsList, json.optJSONObject("update"), pullDown);
            addTopics(newsList, json.optJSONObject("topics"));
            addBanner(newsList, json.optJSONObject("banner_info"));
        }

        applyRefreshInfo(newsList, json, relatedAd);

        return newsList;
    }

    public static List<NewsItem> parseArticles(JSONArray json) {
        List<NewsItem> newsList = new ArrayList<>();
        int len = json.length();
        JSONObject obj;
        NewsItem news;
        // One date string is computed per call and passed as feedId to every article, so all rows
        // from one response share it.
        String dateStr = NewsItemParser.formatDate(new Date());
        for (int i = 0; i < len; i++) {
            obj = json.optJSONObject(i);
            news = newsItemParser.parseNewsItem(obj, dateStr);
            // Rows with an empty id are dropped, so the result can be shorter than the array.
            if (!TextUtils.isEmpty(news.id)) {
                newsList.add(news);
            }
        }
        return newsList;
    }

    private static void addVideoItem(List<NewsItem> newsList, JSONObject json) {
        if (json != null) {
            NewsItem item = newsItemParser.parse(json.optJSONObject("data"));
            if (!TextUtils.isEmpty(item.id)) {
                // loc defaults to 0, so a block without a location goes to the top.
                insertAt(newsList, json.optInt("loc", 0), item);
            }
        }
    }

    private static void addFunnyItem(List<NewsItem> newsList, JSONObject json) {
        if (json != null) {
            NewsItem item = newsItemParser.parse(json.optJSONObject("data"));
            if (!TextUtils.isEmpty(item.id)) {
                item.type = 33;
                insertAt(newsList, json.optInt("loc", 0), item);
            }
        }
    }

    private static void addHoroscope(List<NewsItem> newsList, JSONObject json) {
        if (json != null) {
            NewsItem item = newsItemParser.parse(json);
            // The horoscope object itself is parsed as the item, with no "data" wrapper, and it
            // always goes to index 0.
            item.type = 11;
            if (!TextUtils.isEmpty(item.id)) {
                insertAt(newsList, 0, item);
            }
        }
    }

    private static void addGallery(List<NewsItem> newsList, JSONObject json) {
        if (json != null) {
            int pos = json.optInt("loc", 0);
            NewsItem item = newsItemParser.parse(json.optJSONObject("data"));
            item.type = 2;
            // A gallery is inserted only when it has an id and at least three top images that
            // survived image parsing.
            if (item.images.size() >= 3 && !TextUtils.isEmpty(item.id)) {
                insertAt(newsList, pos, item);
            }
        }
    }

    private void addBanner(List<NewsItem> newsList, JSONObject json) {
        if (json != null) {
            int pos = json.optInt("pos", 0);
            // Unlike the other blocks, the banner is built directly from the url and inserted
            // without an id check, at "pos" rather than "loc".
            NewsItem item = NewsItem.create();
            item.id = "webview-news-type-id";
            item.url = json.optString("url");
            item.type = 35;
            insertAt(newsList, pos, item);
        }
    }

    private static void applyUpdate(List<NewsItem> newsList, JSONObject json, boolean pullDown) {
        // This step depends on setUpdateParser having been called. pullDown is passed to the
        // parser before parsing, and a non-null result is placed at the top and also saved through
        // saveExtra with the same update object.
        if (updateParser != null) {
            updateParser.setIncremental(pullDown);
            NewsItem item = updateParser.parse(json);
            if (item != null) {
                insertAt(newsList, 0, item);
                NewsItemParser.saveExtra(item, json);
            }
        }
    }

    private static void addTopics(List<NewsItem> newsList, JSONObject json) {
        if (json != null) {
            int loc = json.optInt("loc", 0);
            JSONArray array = json.optJSONArray("data");
            if (array != null && array.length() != 0) {
                List<NewsItem> topics = parseBlockNewsList(array);
                if (topics != null && topics.size() != 0) {
                    int index = 0;
                    for (NewsItem item : topics) {
                        item.type = 30;
                        // Topics take consecutive positions starting at loc. With loc 4 and three
                        // topics they land at 4, 5 and 6, or are appended when the list is too
                        // short.
                        insertAt(newsList, loc + index, item);
                        index++;
                    }
                }
            }
        }
    }

    public static List<NewsItem> parseBlockNewsList(JSONArray json) {
        if (json == null || json.length() == 0) {
            return Collections.emptyList();
        }

        List<NewsItem> newsList = new ArrayList<>();
        int len = json.length();
        JSONObject obj;
        NewsItem news;
        for (int i = 0; i < len; i++) {
            obj = json.optJSONObject(i);
            news = newsItemParser.parseBlockNews(obj);
            if (!TextUtils.isEmpty(news.id)) {
                newsList.add(news);
            }
        }
        return newsList;
    }

    private static void markAds(List<NewsItem> newsList, JSONObject json, boolean mediaAd) {
        if (json != null) {
            // loc defaults to -1, so a missing location, or one outside the current list, leaves
            // every row unmarked. Nothing is inserted; only the row already at loc is flagged.
            int loc = json.optInt("loc", -1);
            if (loc >= 0 && loc < newsList.size()) {
                newsList.get(loc).nextAd = true;
                newsList.get(loc).videoAd = mediaAd;
                newsList.get(loc).adType = json.optString("ad_type");
                newsList.get(loc).adPlacementId = json.optString("ad_type");
            }
        }
    }

    private static void applyRefreshInfo(List<NewsItem> list, JSONObject json, boolean relatedAd) {
        String refreshId = json.optString("refresh_id");
        String extParams = json.optString("ext_params");
        for (NewsItem item : list) {
            item.refreshId = refreshId;
            item.extParams = extParams;
            item.relatedAd = relatedAd;
        }
    }

    /**
     * Inserts at index when that is an existing position, otherwise appends. With 5 rows, index 4
     * inserts before the last row, while index 5 or more appends.
     */
    private static void insertAt(List<NewsItem> list, int index, NewsItem item) {
        if (list == null) {
            return;
        }
        if (list.size() - 1 >= index) {
            list.add(index, item);
        } else {
            list.add(item);
        }
    }

    /**
     * The parser is held statically, so it applies to every NewsFeedParser from then on, and
     * update items appear only after this call.
     */
    public static void setUpdateParser(UpdateItemParser parser) {
        updateParser = parser;
    }
}
