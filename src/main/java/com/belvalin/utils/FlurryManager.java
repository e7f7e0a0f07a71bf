/*
 * Starts the Flurry analytics agent once per process with an API key chosen from the app's
 * distribution channel. getApiKey maps each known channel name to its own key and falls back to
 * the key in the current version configuration when the channel is empty or not listed. init reads
 * the channel from ChannelInfo, turns on Flurry event logging only when AppContext.DEBUG is set,
 * and uses the application context so no Activity is held.
 */
package com.belvalin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.belvalin.AppContext;
import com.belvalin.channel.ChannelInfo;
import com.belvalin.version.AppVersionManager;

public final class FlurryManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final FlurryManager instance = new FlurryManager();
    /**
     * Set only after FlurryAgent.init has been called, so later init calls return without
     * initialising again.
     */
    private boolean initialized = false;

    private FlurryManager() {
    }

    public static FlurryManager getInstance() {
        return instance;
    }

    /**
     * Channel names are compared exactly and case-sensitively, so "Meizu" would not match "meizu"
     * and would fall back to the version configuration key.
     */
    public static String getApiKey(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return AppVersionManager.getInstance().getVersionConfig().getAppKey();
        }
        String key = "";

        // Each branch assigns one key string per channel; adding a channel means adding a branch
        // before the final fallback.
        if (channel.equals("paerjiate1")) {
            key = "FLURRY_API_KEY_01";
        } else if (channel.equals("paerjiate2")) {
            key = "FLURRY_API_KEY_02";
        } else if (channel.equals("paerjiate3")) {
            key = "FLURRY_API_KEY_03";
        } else if (channel.equals("paerjiate4")) {
            key = "FLURRY_API_KEY_04";
        } else if (channel.equals("paerjiate5")) {
            key = "FLURRY_API_KEY_05";
        } else if (channel.equals("paerjiate6")) {
            key = "FLURRY_API_KEY_06";
        } else if (channel.equals("paerjiate7")) {
            key = "FLURRY_API_KEY_07";
        } else if (channel.equals("paerjiate8")) {
            key = "FLURRY_API_KEY_08";
        } else if (channel.equals("idvert1")) {
            key = "FLURRY_API_KEY_09";
        } else if (channel.equals("idvert2")) {
            key = "FLURRY_API_KEY_10";
        } else if (channel.equals("idvert3")) {
            key = "FLURRY_API_KEY_11";
        } else if (channel.equals("idvert4")) {
            key = "FLURRY_API_KEY_12";
        } else if (channel.equals("idvert5")) {
            key = "FLURRY_API_KEY_13";
        } else if (channel.equals("idvert6")) {
            key = "FLURRY_API_KEY_14";
        } else if (channel.equals("idvert7")) {
            key = "FLURRY_API_KEY_15";
        } else if (channel.equals("idvert8")) {
            key = "FLURRY_API_KEY_16";
        } else if (channel.equals("idvert9")) {
            key = "FLURRY_API_KEY_17";
        } else if (channel.equals("idvert10")) {
            key = "FLURRY_API_KEY_18";
        } else if (channel.equals("idvert11")) {
            key = "FLURRY_API_KEY_19";
        } else if (channel.equals("idvert12")) {
            key = "FLURRY_API_KEY_20";
        } else if (channel.equals("idvert13")) {
            key = "FLURRY_API_KEY_21";
        } else if (channel.equals("coolpad")) {
            key = "FLURRY_API_KEY_22";
        } else if (channel.equals("meizu")) {
            key = "FLURRY_API_KEY_23";
        } else if (channel.equals("gionee")) {
            key = "FLURRY_API_KEY_24";
        } else if (channel.equals("bullet")) {
            key = "FLURRY_API_KEY_25";
        } else if (channel.equals("xiaomi")) {
            key = "FLURRY_API_KEY_26";
        } else if (channel.equals("bazaar")) {
            key = "FLURRY_API_KEY_27";
        } else if (channel.equals("aiweii")) {
            key = "FLURRY_API_KEY_28";
        } else if (channel.equals("magictel")) {
            key = "FLURRY_API_KEY_29";
        } else if (channel.equals("sms20170729_130")) {
            key = "FLURRY_API_KEY_30";
        }else if (channel.equals("xender")) {
            key = "FLURRY_API_KEY_31";
        }else if (channel.equals("vivo")) {
            key = "FLURRY_API_KEY_32";
        }else if (channel.equals("getjar")) {
            key = "FLURRY_API_KEY_33";
        }else if (channel.equals("mistore")) {
            key = "FLURRY_API_KEY_34";
        }else if (channel.equals("yangpin")) {
            key = "FLURRY_API_KEY_35";
        }else if (channel.equals("ptl")) {
            key = "FLURRY_API_KEY_36";
        } else if (channel.equals("cube26")) {
            key = "FLURRY_API_KEY_37";
        } else if (channel.equals("jet")) {
            key = "FLURRY_API_KEY_38";
        } else if (channel.equals("oppostore")) {
            key = "FLURRY_API_KEY_39";
        }else if (channel.equals("360company")) {
            key = "FLURRY_API_KEY_40";
        }
        else {
            // Unlisted channels share the same fallback as an empty channel name.
            key = AppVersionManager.getInstance().getVersionConfig().getAppKey();
        }
        return key;
    }

    /**
     * A null context returns without setting the flag, so a later call with a valid context still
     * initialises.
     */
    public void init(Context context) {
        if (initialized || context == null) {
            return;
        }

        // The application context is passed to Flurry so that an Activity given by the caller is
        // not kept alive.
        Context appContext = context.getApplicationContext();
        // Event logging follows the app's debug flag, so release builds do not log Flurry events.
        FlurryAgent.setLogEvents(AppContext.DEBUG);

        ChannelInfo channelInfo = ChannelInfo.getInstance();
        // The key is chosen from the channel ChannelInfo reports at the moment init runs.
        FlurryAgent.init(appContext, getApiKey(channelInfo.channel));

        initialized = true;
    }

}
