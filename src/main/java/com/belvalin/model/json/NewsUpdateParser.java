/*
 * Turns one update card's JSON into a NewsItem carrying an AppInfo, and returns null for input
 * with no id or no app object. The parser keeps the id of the last card it returned and a one-shot
 * incremental flag. A caller therefore sets the flag just before the parse it applies to, and must
 * reuse the same parser instance for the repeat check to work.
 */
package com.belvalin.model.json;

import com.belvalin.beans.AppInfo;
import com.belvalin.beans.NewsItem;
import com.belvalin.data.json.UpdateItemParser;
import com.belvalin.json.news.NewsItemParser;

import org.json.JSONObject;

/**
 * Parses the feed's "update" module, a card that offers an app to download, into a type 17 item:
 * {"id", "title", "content", "top_images": [image], "app": {"app_name", "package_name",
 * "version_name", "version_code", "download_url", "store_url", "file_size"}}.
 * On a pull-down refresh the list on screen already holds the card given last time, so that card
 * is not given again.
 */
public class NewsUpdateParser implements UpdateItemParser {
    private boolean incremental;
    private String lastId = "";

    /**
     * Applies to the next parse only.
     */
    @Override
    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    @Override
    public NewsItem parse(JSONObject json) {
        boolean skipShown = incremental;
        // The flag is cleared before any early return, so even a rejected card uses it up.
        incremental = false;
        if (json == null || json.optString("id").isEmpty() || json.optJSONObject("app") == null) {
            return null;
        }
        String id = json.optString("id");
        // For example, if the last card was "a7" and the flag is set, "a7" again gives null;
        // without the flag, "a7" is returned again.
        if (skipShown && id.equals(lastId)) {
            return null;
        }
        // Recorded only for cards that are returned.
        lastId = id;

        NewsItem item = NewsItem.create();
        item.id = id;
        item.title = json.optString("title");
        item.images = NewsItemParser.parseImages(id, json.optJSONArray("top_images"));
        item.type = 17;
        item.appInfo = parseAppInfo(json.optJSONObject("app"));
        return item;
    }

    private AppInfo parseAppInfo(JSONObject json) {
        AppInfo info = new AppInfo();
        info.appName = json.optString("app_name");
        info.packageName = json.optString("package_name");
        info.versionName = json.optString("version_name");
        // Missing numbers become 0 through optInt.
        info.versionCode = json.optInt("version_code");
        info.downloadUrl = json.optString("download_url");
        info.storeUrl = json.optString("store_url");
        info.fileSize = json.optInt("file_size");
        return info;
    }
}
