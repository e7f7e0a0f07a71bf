/*
 * Starts AppsFlyer tracking behind an initialized flag and forwards events and sessions to it.
 * initialize sets device ids when the phone-state permission is held, enables uninstall tracking
 * with the project number from AppVersionManager, then starts tracking. trackEvent and
 * reportSession call initialize first whenever the flag is still false.
 */
package com.belvalin.tracking;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.belvalin.AppContext;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.PermissionUtils;
import com.belvalin.version.AppVersionManager;

import java.util.Map;

public class AppsFlyerTracker {
    /**
     * Volatile, so a write on one thread is seen by the others; it is set only after startTracking
     * returns.
     */
    private static volatile boolean initialized = false;

    public static final void initialize(Context context) {
        if (!initialized) {
            // Without the permission, IMEI and Android ID are skipped and tracking still starts.
            if (PermissionUtils.hasPhoneStatePermission(context)) {
                AppsFlyerLib.getInstance().setImeiData(DeviceUtils.getImei(context));
                AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId(context));
            }

            AppsFlyerLib.getInstance().enableUninstallTracking(
                    AppVersionManager.getInstance().getVersionConfig().getProjectNumber());

            AppsFlyerLib.getInstance().startTracking(BelvaLinApp.getInstance(), "YOUR_APPSFLYER_DEV_KEY");

            initialized = true;
            // Debug logging is switched on after tracking has started, and only when
            // AppContext.DEBUG is true.
            if (AppContext.DEBUG) {
                //打开debug开关
                AppsFlyerLib.getInstance().setDebugLog(true);
            }
        }
    }

    public static final void trackEvent(Context context, String event, Map<String, Object>
            values) {
        // Initializes on demand before the event is forwarded.
        if (!initialized) {
            initialize(context);
        }

        AppsFlyerLib.getInstance().trackEvent(context, event, values);
    }

    public static void reportSession(Context context) {
        // The first call only initializes and does not call reportTrackSession; later calls report
        // the session.
        if (!initialized) {
            initialize(context);
        } else {
            AppsFlyerLib.getInstance().reportTrackSession(context);
        }
    }
}
