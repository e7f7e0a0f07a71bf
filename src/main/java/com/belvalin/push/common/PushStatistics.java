package com.belvalin.push.common;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.action.push.PushActions;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.tracking.AppsFlyerTracker;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.net.api.PushRecordApi;
import com.belvalin.push.PushHelper;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FlurryManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends push analytics to Flurry, AppsFlyer, AnalyticsEvents and the ActionDispatcher. Received,
 * shown and opened pushes are logged with the push id plus a channel or SDK name read from
 * PushHelper's per-id maps at call time. An id with no entry yields null there. Opening a push
 * also records the id and operation through PushRecordApi. Some events are wrapped in a Flurry
 * session that is opened and closed around them.
 */
public class PushStatistics {

    private static final PushRecordApi pushStore = new PushRecordApi();

    public static void logNoGpService(Context context) {
        Map<String, String> params = new HashMap<>();
        // All parameter values are strings: booleans and numbers are joined with "" to convert
        // them.
        params.put("has_service", DeviceUtils.isAdvertisingIdSupported(context) + "");
        params.put("gp_service_vcode", DeviceUtils.getPlayServicesVersion(context) + "");
        params.put("has_net", DeviceUtils.isNetworkAvailable(context) + "");
        params.put("net_type", DeviceUtils.getNetworkType(context) + "");
        params.put("brand", Build.BRAND);
        params.put("device", Build.MODEL);
        // Flurry is initialised before the event is logged.
        FlurryManager.getInstance().init(context);
        FlurryAgent.logEvent("no_gp_service", params);
    }

    public static final void logPushOpened(Context ctx, final String pushId, String pushOp) {
        String pushTkOp = "gcm";
        // A non-empty recorded SDK value marks the push as Xiaomi. "" for an empty id and null for
        // an unknown id both keep the gcm defaults. Example: id "42" recorded with a value gives
        // pushTkOp "mi" and replaces pushOp with "mi".
        String pushSdk = PushHelper.getSdkByPushId(pushId);
        //小米
        if (!TextUtils.isEmpty(pushSdk)) {
            pushTkOp = "mi";
            MiPushClient.a(ctx, pushSdk);
            pushOp = "mi";
        }
        // The record, the click event and the dispatched action all use pushOp after the Xiaomi
        // override.
        savePushSdk(pushId, pushOp);
        logPushClick(pushId, pushOp);
        ActionDispatcher.getInstance().dispatch(PushActions.forClick(pushId, pushOp, pushTkOp, null));

    }

    public static void logPushReceived(Bundle pushData, final PushChannel channel) {
        // Null data or an empty push_id logs nothing.
        if (pushData != null) {
            final String pushId = PushHelper.getPushId(pushData);
            if (!TextUtils.isEmpty(pushId)) {
                Context context = BelvaLinApp.getInstance();
                // The received event gets its own Flurry session start and end around the log
                // call.
                FlurryAgent.onStartSession(context);
                final Map<String, String> params = new HashMap<>();
                params.put("push_id", pushId);
                params.put("push_sdk", channel.getName());
                FlurryAgent.logEvent("push_received", params);
                FlurryAgent.onEndSession(context);
                AnalyticsEvents.logPushReceived(channel.getName(), pushId, PushHelper.getPushType(pushData));
            }
        }
    }


    public static void logPushSdkStarted(final PushChannel channel) {
        final Map<String, String> params = new HashMap<>();
        params.put("sdk", channel.getName());
        Context context = BelvaLinApp.getInstance();
        FlurryManager.getInstance().init(context);

        // The listener is set before onStartSession below, so it is in place when that session
        // starts. The plain push_sdk event is logged right after.
        FlurryAgent.setFlurryAgentListener(new FlurryAgentListener() {
            @Override
            public void onSessionStarted() {
                FlurryAgent.logEvent("push_sdk_with_session", params);
            }
        });

        FlurryAgent.onStartSession(context);
        FlurryAgent.logEvent("push_sdk", params);

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("sdk", channel.getName());
        // The same sdk name is also sent to AppsFlyer.
        AppsFlyerTracker.trackEvent(context, "avery", eventParams);


        FlurryAgent.onEndSession(context);
    }

    public static final void logPopupShown(String pushId, String pushOp) {
        Map<String, String> params = new HashMap<>();
        params.put("push_id", pushId);
        // push_sdk comes from channelByPushId, not sdkByPushId, and is null for an id with no
        // recorded channel.
        params.put("push_sdk", PushHelper.getChannelByPushId(pushId));
        FlurryAgent.logEvent("push_article_popup", params);
        // The "popup" label goes to forShow, and logPushShow gets true for a popup.
        ActionDispatcher.getInstance().dispatch(PushActions.forShow(pushId, "popup"));
        AnalyticsEvents.logPushShow(true, pushId, PushHelper.getChannelByPushId(pushId), pushOp);
    }

    public static final void logNotifyShown(String pushId, String pushOp) {
        Map<String, String> params = new HashMap<>();
        params.put("push_id", pushId);
        params.put("push_sdk", PushHelper.getChannelByPushId(pushId));
        FlurryAgent.logEvent("push_article_notify", params);
        // Same steps as logPopupShown, but with "notify" and false.
        ActionDispatcher.getInstance().dispatch(PushActions.forShow(pushId, "notify"));
        AnalyticsEvents.logPushShow(false, pushId, PushHelper.getChannelByPushId(pushId), pushOp);
    }

    //收到push，点击上报
    private static void logPushClick(final String pushId, final String pushOp) {
        // Sent as a click with false as the first argument, using the channel recorded for this id.
        AnalyticsEvents.logPushClick(false, pushId, PushHelper.getChannelByPushId(pushId), pushOp);
    }

    private static void savePushSdk(String pushId, String pushOp) {
        // The push id and operation are recorded through PushRecordApi.
        pushStore.record(pushId, pushOp);
    }
}
