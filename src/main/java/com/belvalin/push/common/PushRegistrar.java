package com.belvalin.push.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.push.gcm.GcmTokenHandler;
import com.belvalin.res.R;
import com.belvalin.utils.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts push registration. startPushService registers with Xiaomi push and then, if Google Play
 * services are available, fetches the Firebase token on a background thread. A fetched token goes
 * to GcmTokenHandler and to AppsFlyer's uninstall tracking. An empty token schedules another fetch
 * five seconds later. Without Play services only a statistics event is logged.
 */
public final class PushRegistrar {

    /**
     * Shared by every TokenFetcher thread, hence atomic.
     */
    private static final AtomicInteger retryCount = new AtomicInteger();

    private static void registerGcm(Context context) {
        try {
            // Any exception from the availability check or the thread start is logged and
            // swallowed, so the caller continues.
            if (isGooglePlayServiceAvailable(context)) {
                uploadGcmToken("start_up");
            } else {//无service
                PushStatistics.logNoGpService(context);
            }
        } catch (Exception e) {
            Logger.log("REG-PUSH", "### registerGcm exception : " + e.getMessage());
        }
    }


    public static void startPushService(Context context, String logContent) {
        Logger.log("REG-PUSH", logContent + ": 调用startPushService");
        //Register XM
        MiPushClient.registerPush(context,
                context.getString(R.string.xiaomi_push_app_id),
                context.getString(R.string.xiaomi_push_app_key));
        //G
        registerGcm(context);
    }

    public static void uploadGcmToken(String logContent) {
        Logger.log("REG-PUSH", logContent+":调用uploadGcmToken");

        TokenFetcher tokenFetcher = new TokenFetcher();
        tokenFetcher.start();
    }
    // 请求不成功自动重试. 不在主线程获取
    private static class TokenFetcher extends Thread {

        @Override
        public void run() {
            try {
                String token = FirebaseInstanceId.getInstance().getToken();
                Log.e("REG-PUSH", "spring ### tk >> " + token);
                if (TextUtils.isEmpty(token)) {
                    // getAndIncrement reads the count before adding one. Counts 0, 1, 2 and 3
                    // retry, so one fetch is followed by at most four retries, and the fifth empty
                    // result stops.
                    if (retryCount.getAndIncrement() <= 3)
                        retryFetch();
                } else {
                    retryCount.set(0);
                    // On success the token goes to GcmTokenHandler first, then to AppsFlyer.
                    GcmTokenHandler.onTokenReceived(token);
                    AppsFlyerLib.getInstance().updateServerUninstallToken(BelvaLinApp.getInstance(), token);
                }
            } catch (Exception e) {
                Log.e("REG-PUSH", "get gcm tk error : "+e);
                e.printStackTrace();
            }
        }

        private void retryFetch() {
            // Posting to the main looper gives the delay a Looper that this worker thread lacks.
            // The retry then starts a new TokenFetcher thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadGcmToken("get_retry");
                }
            }, 5000);
        }
    }

    private static boolean isGooglePlayServiceAvailable(Context context) {
        boolean ret = false;
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // Only SUCCESS counts as available. A user-resolvable error is logged to Flurry, other
        // errors go only to logcat, and both return false.
        int result = api.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(result)) {
                FlurryAgent.logEvent("gp_service_error", null);
            } else {
                Log.i("REG-PUSH", "This device is not supported.");
            }
        } else {
            ret = true;
        }
        return ret;
    }
}
