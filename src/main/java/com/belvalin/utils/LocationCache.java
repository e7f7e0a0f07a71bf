/*
 * Keeps the last known longitude and latitude as decimal strings in static fields backed by the
 * "loc.config" shared preferences. saveLocation updates both the fields and the stored file, and
 * each getter loads its value from the file only while its field is still empty, so after a
 * restart the first read restores the saved coordinates.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

public final class LocationCache {
    private static String longitude = "";
    private static String latitude  = "";

    public static String getLongitude(Context c) {
        // Preferences are read only while the field is empty; a null context returns the in-memory
        // value, which may be "".
        if (TextUtils.isEmpty(longitude)) {
            if (c != null) {
                SharedPreferences spf = c.getSharedPreferences("loc.config", Context.MODE_PRIVATE);
                longitude = spf.getString("long", "");
            }
        }
        return longitude;
    }

    public static void saveLocation(Context context, Location location) {
        if (context == null || location == null) {
            return;
        }

        // String.valueOf on the doubles stores plain decimal text, for example 116.4 becomes
        // "116.4".
        longitude = String.valueOf(location.getLongitude());
        latitude = String.valueOf(location.getLatitude());

        SharedPreferences spf = context.getSharedPreferences("loc.config", Context.MODE_PRIVATE);
        // apply writes asynchronously, while the static fields are already updated, so reads in
        // this process see the new values at once.
        spf.edit().putString("long", longitude).putString("lat", latitude).apply();
    }


    public static String getLatitude(Context c) {
        if (TextUtils.isEmpty(latitude)) {
            if(c != null){
                // Same lazy load as getLongitude, but under the "lat" key.
                SharedPreferences spf = c.getSharedPreferences("loc.config", Context.MODE_PRIVATE);
                latitude = spf.getString("lat", "");
            }
        }
        return latitude;
    }
}
