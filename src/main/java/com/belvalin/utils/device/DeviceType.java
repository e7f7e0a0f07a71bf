/*
 * Caches two ROM flags in static fields, which detect sets from a system property and from
 * Build.DISPLAY.
 */
package com.belvalin.utils.device;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The system's ROM family, read once by detect(): MIUI (Xiaomi) or Flyme (Meizu). Before detect()
 * runs, both answers are false.
 */
public class DeviceType {

    private static boolean xiaomi;
    private static boolean meizu;

    public static void detect() {
        // A non-empty MIUI version property marks Xiaomi; the property is read by reflection on
        // SystemProperties, which the public SDK does not expose.
        xiaomi = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        // A case-insensitive substring match on the display build string.
        meizu = Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isXiaomi() {
        return xiaomi;
    }

    public static boolean isMeizu() {
        return meizu;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure gives an empty result, which counts as not Xiaomi.
            return "";
        }
    }
}
