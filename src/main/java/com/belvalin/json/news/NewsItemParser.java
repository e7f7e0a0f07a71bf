/*
 * Maps one article JSON object onto a NewsItem and parses its image arrays through a shared
 * ImageItemParser. It also offers helpers for topic blocks, video URLs and YouTube covers. Each
 * article with an id and a non-empty "content" is written as an ItemExtra into a database cache,
 * which is created lazily under a lock, and the ItemExtra is attached to the item. feedId date
 * stamps come from the DateUtils date-time format.
 */
package com.belvalin.json.news;

import android.text.TextUtils;

import com.belvalin.beans.ImageItem;
import com.belvalin.beans.ItemExtra;
import com.belvalin.beans.NewsItem;
import com.belvalin.data.crypto.VideoUrlCrypto;
import com.belvalin.data.db.DbLock;
import com.belvalin.data.json.Converter;
import com.belvalin.data.json.ImageItemParser;
import com.belvalin.cache.db.news.NewsDetailCache;
import com.belvalin.utils.Logger;
import com.belvalin.utils.time.DateUtils;
import com.simple.database.dao.factory.DaoFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemParser implements Converter<NewsItem, JSONObject> {

    private static ImageItemParser imageParser;
    private static volatile DaoFactory<ItemExtra> dbCache;

    static {
        imageParser = new ImageItemParser();
    }

    @Override
    public NewsItem parse(JSONObject json) {
        // Each single parse stamps the item with the current time. Batch callers pass one shared
        // string to parseNewsItem instead.
        return parseNewsItem(json, currentDateString());
    }

    public static String currentDateString() {
        return DateUtils.getDateTimeFormat().format(new Date());
    }

    public NewsItem parseNewsItem(JSONObject json, String dateStr) {
        NewsItem item = NewsItem.create();
        // A null object returns a blank item without touching the database cache.
        if (json == null) {
            return item;
        }
        item.id = json.optString("id");
        String title = json.optString("title");

        item.title = TextUtils.isEmpty(title) ? "" : title.trim();
        if (TextUtils.isEmpty(item.title)) {// title为空时，使用content作为title
            item.title = json.optString("content", "");
        }

        item.source = json.optString("source");
        item.sourceUrl = json.optString("source_url");
        item.subtitle = json.optString("published_at");

        item.videoUrl = json.optString("video", "");

        item.commentCount = json.optInt("comments_count", 0);
        item.likeCount = json.optInt("like_count", 0);
        item.shareCount = json.optInt("shared_count", 0);

        item.liked = json.optBoolean("liked", false);
        item.favorite = json.optBoolean("favored", false);

        item.duration = json.optString("duration", "");
        item.showSourceDirect = json.optBoolean("show_src_direct", false);
        // seq_id is read as a long and turned into text, so a missing value becomes "0".
        item.seqId = String.valueOf(json.optLong("seq_id", 0));
        item.favId = json.optString("fav_id", "");
        // Only the value 1 sets isHot.
        item.isHot = json.optInt("is_hot", 0) == 1;

        item.recommended = json.optBoolean("op_recommend");
        // The isNull check keeps a JSON null from being stored as the text "null"; a missing or
        // null category leaves the field unchanged.
        if (!json.isNull("category")) {
            item.category = json.optString("category");
        }

        item.nextAd = json.optBoolean("is_next_ad", false);

        item.images = parseImages(item.id, json.optJSONArray("top_images"));
        item.relatedImages = parseImages(item.id, json.optJSONArray("related_images"));
        item.shareUrl = json.optString("share_url", "");

        // subscribed is a nullable Boolean with three states: null when the key is missing or JSON
        // null, otherwise true or false.
        if (json.isNull("subscribed")) {
            item.subscribed = null;
        } else {
            item.subscribed = json.optBoolean("subscribed");
        }

        item.siteUrl = json.optString("site_url", "");
        item.favId = json.optString("fav_id", "");
        item.feedId = dateStr;

        JSONObject mediaInfo = json.optJSONObject("media");
        if (mediaInfo != null) {
            item.mediaId = mediaInfo.optString("id");
            item.mediaName = mediaInfo.optString("name");
            JSONObject avatar = mediaInfo.optJSONObject("avatar");
            if (avatar != null) {
                item.mediaAvatar = avatar.optString("origin");
            }
        }
        item.bubbleSwitchOn = json.optBoolean("bubble_switch_on");
        item.hasCommented = json.optBoolean("has_commented");

        // The "bigger" flag is ignored when no top image survived parsing.
        if (json.optBoolean("bigger", false) && item.images.size() > 0) {
            item.type = 20;
        }

        item.videoSource = json.optJSONObject("video_source");
        if (item.videoSource != null) {
            try {
                // video_size is copied into the videoSource object so it travels with it. A
                // missing size is read as NaN, which put rejects with a JSONException, so the
                // object is left without it.
                item.videoSource.put("video_size", json.optDouble("video_size"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        item.setType(json.optString("type", ""));
        item.adType = json.optString("ad_type");
        item.attitude = json.optString("attitude");
        item.sadCount = json.optInt("sad_count");
        item.happyCount = json.optInt("happy_count");
        item.angryCount = json.optInt("angry_count");
        item.shockedCount = json.optInt("shocked_count");
        item.recTime = json.optString("rec_time");
        item.timeStamp = json.optLong("timestamp");

        item.cgroup = json.optString("cgroup");
        item.showTrending = json.optBoolean("show_trending");
        item.showQuickViewBtn = json.optBoolean("show_quick_view_btn");
        item.showSummary = json.optBoolean("show_summary");
        item.loadAd = json.optBoolean("load_ad");

        item.isMp = json.optBoolean("is_mp");
        item.hasCommented = json.optBoolean("has_commented");

        // saveExtra runs for every parsed article, so parsing has a database side effect.
        saveExtra(item, json);

        return item;

    }

    /**
     * Double-checked locking on DbLock, together with the volatile field, lets only one DaoFactory
     * be created when several threads parse at once.
     */
    public static void saveExtra(NewsItem item, JSONObject json) {
        if (dbCache == null) {
            synchronized (DbLock.class) {
                if (dbCache == null) {
                    dbCache = DaoFactory.create(NewsDetailCache.class);
                }
            }
        }
        if (item != null && !TextUtils.isEmpty(item.id) && json != null) {
            // hasContent ignores the item and only checks for a non-empty "content" string.
            if (hasContent(item, json)) {
                ItemExtra extra = new ItemExtra(item.id,  json);
                dbCache.insert(extra);
                item.extra = extra;
            }
        }
    }

    private static boolean hasContent(NewsItem item, JSONObject json) {
        return !TextUtils.isEmpty(json.optString("content", ""));
    }

    public static List<ImageItem> parseImages(String newsId, JSONArray json) {
        List<ImageItem> list = new ArrayList<>();
        if (json != null) {
            JSONObject obj;
            ImageItem image;
            int len = json.length();
            for (int i = 0; i < len; i++) {
                obj = json.optJSONObject(i);
                // Entries that are not objects, or whose origin is missing or JSON null, are
                // skipped, so the list may be shorter than the array. Each kept image is tagged
                // with the news id.
                if (obj != null && !obj.isNull("origin")) {
                    image = imageParser.parse(obj);
                    image.newsId = newsId;
                    list.add(image);
                }
            }
        }
        return list;
    }


    /**
     * Topic blocks use other keys: "desc" becomes the title, "title" becomes sourceUrl,
     * "block_images" gives the top images and "images" the related images.
     */
    public NewsItem parseBlockNews(JSONObject json) {
        NewsItem item = NewsItem.create();
        if (json != null) {
            item.id = json.optString("id");
            item.itemType = json.optString("type");
            item.title = json.optString("desc");
            item.sourceUrl = json.optString("title");

            JSONArray topImages = json.optJSONArray("block_images");
            item.images = parseImages(item.id, topImages);

            JSONArray related = json.optJSONArray("images");
            item.relatedImages = parseImages(item.id, related);

            item.shareUrl = json.optString("share_url");

            try {
                // same keys as a list article; the object is not used afterwards
                JSONObject newJson = new JSONObject();
                newJson.put("top_images", topImages);
                newJson.put("related_images", related);
                newJson.put("content", json.optString("detail"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return item;
    }

    public static String youtubeId(JSONObject json) {
        return (json != null) ? json.optString("youtube_id") : "";
    }

    /**
     * Prefers the decrypted expiring URL, then "mp4", then "gif". hasVideoUrl is true only when
     * the decrypted URL is non-empty, even if a fallback is found.
     */
    public static String videoUrl(NewsItem item) {
        String url = "";
        if (item != null && item.videoSource != null) {
            url = decryptedVideoUrl(item.videoSource);
            item.hasVideoUrl = !TextUtils.isEmpty(url);
            if (TextUtils.isEmpty(url)) {
                url = item.videoSource.optString("mp4");
            }

            if (TextUtils.isEmpty(url)) {
                url = item.videoSource.optString("gif");
            }
        }
        return url;
    }

    public static String decryptedVideoUrl(JSONObject json) {
        String url = "";
        if (json == null) {
            return url;
        }

        // A value that already starts with http is used as is. Anything else, including an empty
        // string, goes through VideoUrlCrypto and is then URL-decoded. A JSON null arrives as
        // "null" and yields "" before any decrypting.
        String encryptedUrl = json.optString("expiring_mp4", "");
        if ("null".equalsIgnoreCase(encryptedUrl)) {
            return "";
        }
        if (!TextUtils.isEmpty(encryptedUrl) && encryptedUrl.startsWith("http")) {
            Logger.warn("", "### no encryptedUrl : " + encryptedUrl);
            url = encryptedUrl;
        } else {
            url = URLDecoder.decode(VideoUrlCrypto.decrypt(encryptedUrl));
        }
        return url;
    }

    /**
     * Finds the position of videoId in youtube_video_ids and takes the cover at the same position
     * in youtube_video_covers. With ids [a, b, c] and videoId b, the cover at index 1 is used. An
     * id that is not found, or an index beyond the covers, falls back to the first cover. No
     * covers, or a cover item without a cover image, gives "".
     */
    public static String youtubeCoverUrl(String newsId, String videoId, JSONObject detailJson) {
        if (TextUtils.isEmpty(videoId)) {
            return "";
        }
        String cover;

        //解析内容中所有的youtube_video_ids
        JSONArray ids = detailJson.optJSONArray("youtube_video_ids");
        int index = 0;
        if (ids != null && ids.length() > 0) {
            String currentId;
            int count = ids.length();
            for (int i = 0; i < count; i++) {
                currentId = ids.optString(i);
                if (videoId.equals(currentId)) {
                    index = i;
                    break;
                }
            }
        }

        // 获取封面列表
        List<ImageItem> covers = parseImages(newsId, detailJson.optJSONArray("youtube_video_covers"));
        int count = covers.size();
        if (count > 0) {
            ImageItem coverItem = (index < count) ? covers.get(index) : covers.get(0);
            if (coverItem != null && coverItem.cover != null) {
                cover = coverItem.cover.url;
            } else {
                cover = "";
            }
        } else {
            cover = "";
        }
        return cover;
    }

    /**
     * Uses the same format as currentDateString, so feedIds from both paths compare alike.
     */
    public static String formatDate(Date date) {
        return DateUtils.getDateTimeFormat().format(date);
    }

}
