/*
 * Stores the device ROM name and MIUI version as strings in the "rom-config" preferences. Both
 * getters return "" until the matching setter has run, and each call reopens the preferences
 * through AppContext.
 */
package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppContext;

public class RomConfig {
    private static RomConfig instance = new RomConfig();

    private RomConfig() {

    }


    public static RomConfig getInstance() {
        return instance;
    }

    public void setRomName(String name) {
        getPrefs().edit().putString("rom_name", name).apply();
    }


    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("rom-config", Context.MODE_PRIVATE);
    }

    public void setMiuiVersion(String version) {
        getPrefs().edit().putString("miui_version", version).apply();
    }

    public String getRomName() {
        return getPrefs().getString("rom_name", "");
    }

    public String getMiuiVersion() {
        return getPrefs().getString("miui_version", "");
    }

}
