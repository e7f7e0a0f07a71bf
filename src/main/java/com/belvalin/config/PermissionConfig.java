/*
 * Records permissions as granted, one flag per permission string in the "permission-config"
 * preferences. markPermissionGranted only ever writes true, and every flag reads false until then.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppContext;

public class PermissionConfig {
    private static PermissionConfig instance = new PermissionConfig();

    private PermissionConfig() {

    }


    public static PermissionConfig getInstance() {
        return instance;
    }

    public void markPermissionGranted(String permission) {
        getPrefs().edit().putBoolean(permission, true).apply();
    }


    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("permission-config", Context.MODE_PRIVATE);
    }

    public boolean isPermissionGranted(String permission) {

        return getPrefs().getBoolean(permission, false);
    }


    public boolean isContactsPermissionGranted() {

        // Reads the literal key "p_contacts", so it is true only after
        // markPermissionGranted("p_contacts").
        return getPrefs().getBoolean("p_contacts", false);
    }

}
