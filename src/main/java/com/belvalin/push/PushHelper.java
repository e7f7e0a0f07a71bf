/*
 * Static helpers for push payloads held in Bundles. parseBundle turns JSON text into a Bundle of
 * string values, the getters and flags read fixed keys from it, and toJson turns a Bundle back
 * into JSON. Two shared static maps hold an SDK name and a channel name for each push id: the put
 * methods fill them and the get methods read them, so a lookup finds only what an earlier put
 * stored for the same id. Other helpers pick the notification icon, check the ROM name and the app
 * language, and open the app's system settings page.
 */
package com.belvalin.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.belvalin.AppContext;
import com.belvalin.res.R;
import com.belvalin.config.RomConfig;
import com.belvalin.language.LanguageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    /**
     * Plain HashMaps shared by all callers with no locking. Nothing in this class removes entries.
     */
    public static final Map<String, String> sdkByPushId = new HashMap<>();
    public static final Map<String, String> channelByPushId = new HashMap<>();

    public static int getNotificationIcon() {
        // Devices at API 21 or later get icon_21, and older ones get icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.drawable.icon_21;
        else
            return R.drawable.icon;
    }

    public static Bundle prependTitle(Bundle bundle, String prefix) {
        // The prefix is added only in debug builds and only when a non-empty title exists.
        // Otherwise the same bundle comes back untouched, including null.
        if (AppContext.DEBUG && bundle != null) {
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", prefix + title);
            }
        }
        return bundle;
    }

    public static Bundle parseBundle(String content) {
        Bundle bundle = null;
        try {
            // Malformed JSON is only printed, so callers get null and must check for it.
            bundle = toBundle(new JSONObject(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static Bundle toBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = jsonObject.opt(key);
            // Every value is flattened to a string. Nested objects and arrays become their JSON
            // text and a JSON null becomes "null", so readers can use getString only.
            bundle.putString(key, value.toString());
        }
        return bundle;
    }

    public static String getPushId(Bundle bundle) {
        // A missing push_id reads as the empty string rather than null.
        return bundle.getString("push_id", "");
    }

    public static void putSdkByPushId(String pushId, String pushSdk) {
        sdkByPushId.put(pushId, pushSdk);
    }

    public static boolean isNotificationEnabled(Context context) {
        // Without a context the answer defaults to true.
        return (context != null) ? NotificationManagerCompat.from(context).areNotificationsEnabled() : true;
    }

    public static String getSdkByPushId(String pushId) {
        // An empty id returns "", but an id with no recorded SDK returns null from the map.
        return TextUtils.isEmpty(pushId) ? "" : sdkByPushId.get(pushId);
    }

    public static void openAppSettings(Context context) {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens the settings screen on this app's own details page, and
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        i.setData(uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void putChannelByPushId(String pushId, String channel) {
        channelByPushId.put(pushId, channel);
    }

    public static boolean isGenericRom() {
        String currentRomName = RomConfig.getInstance().getRomName();
        // True when the ROM name is empty or is none of EMUI, MIUI, FLYME, VIVO and OPPO. Names
        // are compared case-sensitively, so "miui" counts as generic.
        return TextUtils.isEmpty(currentRomName) ? true
                : !TextUtils.isEmpty(currentRomName) && !currentRomName.equals("EMUI") && !currentRomName.equals("MIUI")
                && !currentRomName.equals("FLYME") && !currentRomName.equals("VIVO") && !currentRomName.equals("OPPO");
    }

    public static boolean isLanguageMatched(Bundle pushData) {
        String language = getLanguage(pushData);
        // A push without a language never matches.
        if (TextUtils.isEmpty(language)) return false;

        Context appContext = AppContext.getContext();
        // The comparison ignores case, so "EN" in the push matches a current id of "en".
        String currLangId = LanguageManager.getInstance().getLanguageId(appContext);

        //是当前语言的消息
        return language.equalsIgnoreCase(currLangId);
    }

    public static String getLanguage(Bundle bundle) {
        return bundle.getString("language");
    }

    public static String getChannelByPushId(String pushId) {
        // Same return rules as getSdkByPushId: "" for an empty id and null for an id with no
        // recorded channel.
        return TextUtils.isEmpty(pushId) ? "" : channelByPushId.get(pushId);
    }

    public static String getPushType(Bundle bundle) {
        return bundle.getString("type");
    }

    public static String getTitle(Bundle bundle) {
        return bundle.getString("title");
    }

    public static String getImageUrl(Bundle bundle) {
        return bundle.getString("img_url");
    }

    public static boolean isPreview(Bundle bundle) {
        String preview = bundle.getString("preview");
        // Only the exact string "1" turns preview on.
        return !TextUtils.isEmpty(preview) && "1".equals(preview);
    }

    public static boolean isPopUp(Bundle bundle) {
        // bundle.get is used so pop_up may be stored as a Boolean or a String. Both give "true"
        // through toString.
        Object obj = bundle.get("pop_up");
        if (obj == null) return false;
        return "true".equals(obj.toString());
    }

    public static boolean isCachedMessage(Bundle bundle) {
        // A missing key reads as false. Like pop_up, the value may be the string "true".
        return "true".equals(String.valueOf(bundle.get("cached_msg")));
    }

    public static JSONObject toJson(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String bundleKey : bundle.keySet()) {
                // Values are put as they are, so the strings from toBundle stay strings. A
                // JSONException stops the loop, and the keys added so far are returned.
                jsonObject.put(bundleKey, bundle.get(bundleKey));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
