/*
 * Builds a fresh AttributionInfo on each call from two keys in the "attribution" preferences file,
 * reached through PrefUtils.
 */
package com.belvalin.attribution;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.utils.PrefUtils;

/**
 * Reads the install attribution kept in the "attribution" preferences.
 */
public class AttributionInfoProvider {

    public AttributionInfo getAttributionInfo(Context context) {
        SharedPreferences prefs = PrefUtils.getPreferences(context, "attribution");
        AttributionInfo info = new AttributionInfo();
        // A missing key reads as "", so a provider call on a fresh install returns empty strings,
        // not null.
        info.campaign = prefs.getString("campaign", "");
        info.pid = prefs.getString("pid", "");
        return info;
    }
}
