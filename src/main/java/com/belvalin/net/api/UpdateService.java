/*
 * Asks the server for the latest app version and maps the answer field by field into an AppInfo
 * for the callback.
 */
package com.belvalin.net.api;

import com.android.volley.Request;
import com.belvalin.beans.AppInfo;
import com.belvalin.callback.ResultCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.network.request.RequestManager;

import org.json.JSONObject;

/**
 * The latest version of the app that the server offers for the app's distribution channel.
 */
public class UpdateService {

    public void checkLatestVersion(final ResultCallback<AppInfo> callback) {
        RequestManager.send(Request.Method.GET, ApiProvider.url("app/latest"), null, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject result) {
                // Stays null when the request failed, so the callback can tell an error apart from
                // an answer.
                AppInfo info = null;
                if (result != null) {
                    info = new AppInfo();
                    // Missing fields give "" or 0 rather than failing. For example, an answer
                    // without file_size yields fileSize 0, and one without version_code yields
                    // versionCode 0.
                    info.appName = result.optString("app_name");
                    info.packageName = result.optString("package_name");
                    info.versionName = result.optString("version_name");
                    info.versionCode = result.optInt("version_code");
                    info.downloadUrl = result.optString("download_url");
                    info.storeUrl = result.optString("store_url");
                    info.fileSize = result.optInt("file_size");
                }
                callback.onComplete(context, info);
            }
        });
    }
}
