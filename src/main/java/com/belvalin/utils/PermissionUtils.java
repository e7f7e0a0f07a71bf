/*
 * Checks the phone-state read permission through DeviceUtils.
 */
package com.belvalin.utils;

import android.Manifest;
import android.content.Context;

public class PermissionUtils {

    public static boolean hasPhoneStatePermission(Context context) {
        return DeviceUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }
}
