// Stand-in for the AppsFlyer attribution SDK, which no registry serves: it keeps what the app
// hands it and writes each tracked event to the log instead of sending it anywhere.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String imei;
    private String androidId;
    private String gcmProjectNumber;
    private String uninstallToken;
    private String devKey;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void setImeiData(String imei) {
        this.imei = imei;
    }

    public synchronized void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public synchronized void enableUninstallTracking(String gcmProjectNumber) {
        this.gcmProjectNumber = gcmProjectNumber;
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        this.uninstallToken = token;
        Log.d(TAG, "uninstall token updated");
    }

    public synchronized void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        Log.d(TAG, "tracking started, key " + devKey);
    }

    public synchronized void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + " " + eventValues);
    }

    public synchronized void reportTrackSession(Context context) {
        Log.d(TAG, "session reported");
    }
}
