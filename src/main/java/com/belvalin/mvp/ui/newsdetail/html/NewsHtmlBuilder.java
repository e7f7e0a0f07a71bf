/*
 * Builds the complete HTML page for the news detail WebView as a string. The head links a
 * stylesheet; the body holds empty header and article elements, then an inline script defining OS,
 * a CONFIG object, hasData and the item's raw JSON as data, followed by the bridge script and a
 * main script. The stylesheet and the main script come from a cached download when the dynamic
 * config names a URL and that file exists, and otherwise from bundled assets.
 */
package com.belvalin.mvp.ui.newsdetail.html;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AccountManager;
import com.belvalin.config.AppSettings;
import com.belvalin.config.DynamicConfig;
import com.belvalin.language.LanguageManager;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.TextSizeManager;
import com.videolibrary.cache.VideoCacheManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewsHtmlBuilder {

    public static String buildPage(NewsItem newsItem) {
        // The content length is only a starting capacity for the builder, which grows as needed;
        // 100 is used when there is no content text.
        int initialCapacity= TextUtils.isEmpty(newsItem.getContentText()) ? 100 : newsItem.getContentText().length();
        StringBuilder sb = new StringBuilder(initialCapacity);
        sb.append("<!DOCTYPE html>").append("\n");
        sb.append("<html>").append("\n");
        sb.append(buildHead());
        sb.append(buildBody(newsItem));
        sb.append("</html>").append("\n");
        return sb.toString();
    }

    private static StringBuilder buildHead() {
        StringBuilder sb = new StringBuilder();
        sb.append("<head>").append("\n");
        sb.append("<title>").append("</title>").append("\n");
        sb.append("<meta http-\"X-UA-Compatible\" content=\"text/html;charset=utf-8\">").append("\n");
        sb.append("<meta name=\"viewport\" content=\"width=device-width,");
        sb.append("initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\">").append("\n");

        String cssUrl = DynamicConfig.getInstance().getCssUrl();
        if (!TextUtils.isEmpty(cssUrl)) {
            // Type 2 selects the stylesheet cache path. The task is built only to compute that
            // path and is not run here, so the file must have been downloaded earlier.
            ResourceDownloadTask cssDownloadTask = new ResourceDownloadTask(cssUrl, 2);
            File cacheFile = cssDownloadTask.getFile();

            if (cacheFile != null && cacheFile.exists()) {
                sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///" + cacheFile.getAbsolutePath() + "\">").append("\n")
                        .append("<link rel=\"icon\" href=\"data:;base64,=\">\n");

            } else {
                sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/stylesheets/main.css\">")
                        .append("\n")
                        .append("<link rel=\"icon\" href=\"data:;base64,=\">\n");
            }

        } else {
            sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/stylesheets/main.css\">")
                    .append("\n")
                    .append("<link rel=\"icon\" href=\"data:;base64,=\">\n");
        }

        sb.append("</head>").append("\n");
        return sb;
    }

    /**
     * The inline script ends before the bridge and main scripts are added, so its OS, CONFIG,
     * hasData and data globals already exist when those scripts execute.
     */
    private static StringBuilder buildScriptSection(NewsItem newsItem, boolean newsHasData) {
        StringBuilder sb = new StringBuilder();
        sb.append("<script type=\"text/javascript\">").append("\n");
        sb.append("var OS = 'Android';").append("\n");

        appendConfig(sb, newsItem);
        sb.append("var hasData = " + (newsHasData ? "true" :
                "false") + " ; ").append("\n");
        sb.append("var data = ");
        // The JSONObject's string form is embedded as a script literal; an item with empty extra
        // data yields {}.
        sb.append(String.valueOf(getNewsJson(newsItem))).append(" ;");

        sb.append("</script>").append("\n");
        appendBridgeScript(sb);

        return sb;
    }

    private static void appendBridgeScript(StringBuilder sb) {
        String jsScriptUrl = DynamicConfig.getInstance().getJsUrl();

        // append JavaScript bridge file
        sb.append("<script type=\"text/javascript\" src=\"file:///android_asset/html/javascripts/JSBridge.js?v=1\"></script>");

        // append main javascript file
        if (!TextUtils.isEmpty(jsScriptUrl)) {
            // Type 1 selects the JavaScript cache path, which is checked in the same way as the
            // stylesheet's.
            ResourceDownloadTask jsDownloadTask = new ResourceDownloadTask(jsScriptUrl, 1);
            File cacheFile = jsDownloadTask.getFile();

            if (cacheFile != null && cacheFile.exists()) {
                sb.append("<script type=\"text/javascript\" src=\"file:///" + cacheFile.getAbsolutePath() + "\"></script>");

            } else {
                sb.append("<script type=\"text/javascript\" src=\"file:///android_asset/html/javascripts/main.js\"></script>");
            }

        } else {
            sb.append("<script type=\"text/javascript\" src=\"file:///android_asset/html/javascripts/main.js\"></script>");
        }
    }

    private static void appendConfig(StringBuilder result, NewsItem newsItem) {
        Context context = BelvaLinApp.getInstance();

        int margin = 16;
        // Subtracts a 16 dip margin on each side, so a screen 360 dip wide gives a screenWidth of
        // 328.
        int screenWidth = DeviceUtils.pxToDip(context, DeviceUtils.getScreenWidth(context)) - margin * 2;

        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException skips the remaining puts, but CONFIG is still written with the
            // entries added before it.
            jsonObject.put("imgLoadType", ImageLoadMode.getImageLoadType());

            jsonObject.put("gifLoadType", ImageLoadMode.getGifLoadType(newsItem));

            jsonObject.put("fontSize", TextSizeManager.getInstance().getSizeName(AccountManager.getInstance().getTextSizeLevel()));
            jsonObject.put("hasYTClient", false);
            jsonObject.put("lang", LanguageManager.getInstance().getLanguageId(context));

            // An article that already has content text is reported as connected even when the
            // device is offline.
            boolean isNetworkConnected = DeviceUtils.isNetworkAvailable(context) || (newsItem.isArticle() &&
                    !TextUtils.isEmpty(newsItem.getContentText()));
            jsonObject.put("networkAvailable", isNetworkConnected);
            jsonObject.put("screenWidth", screenWidth);
            jsonObject.put("did", AppSettings.getInstance().getDeviceId());
            // Videos autoplay only on Wi-Fi.
            jsonObject.put("autoPlayVideo", DeviceUtils.isWifi(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.append("var CONFIG = " + jsonObject.toString() + " ;").append("\n");
    }

    private static StringBuilder buildBody(NewsItem newsItem) {
        StringBuilder sb = new StringBuilder();
        sb.append("<body id=\"ND-article\">").append("\n");
        sb.append("<header>").append("</header>").append("\n");
        sb.append("<article>").append("</article>").append("\n");

        // hasData is true for feed-type items or for items whose content text is not empty.
        boolean newsHasData = newsItem.isFeedType() || !TextUtils.isEmpty(newsItem.getContentText());
        StringBuilder scriptPart = buildScriptSection(newsItem, newsHasData);
        sb.append(scriptPart);
        sb.append("</body>");
        return sb;
    }

    private static JSONObject getNewsJson(NewsItem newsItem) {
        // An empty extra payload is logged and replaced by {}, so data is never left without a
        // value.
        if (newsItem.isExtraEmpty()) {
            Log.e("", "### demoapp: news raw json is empty");
            return new JSONObject();
        }

        // For a short video with a cached file, a "local_video" file URL is written into the
        // item's extra data before it is serialized, which changes the item itself.
        if (newsItem.isShortVideo()) {
            File cacheFile = VideoCacheManager.getInstance(BelvaLinApp.getInstance()).getCachedFile(newsItem.videoUrl);
            if (cacheFile != null && cacheFile.exists()) {
                newsItem.putExtra("local_video", "file://" + cacheFile.getAbsolutePath());
            }
        }

        return newsItem.getExtraJson();
    }
}
