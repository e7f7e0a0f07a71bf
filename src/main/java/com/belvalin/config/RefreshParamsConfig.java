/*
 * Supplies the maximum load cache size from BaseConfig JSON "RefreshParamsConfig"; the singleton
 * is created lazily on the first getInstance call.
 */
package com.belvalin.config;

import android.util.Log;

public class RefreshParamsConfig extends BaseConfig {

    private static RefreshParamsConfig instance = null;

    private RefreshParamsConfig() {
        super("RefreshParamsConfig");
    }


    public static RefreshParamsConfig getInstance() {
        if (instance == null) {
            synchronized (RefreshParamsConfig.class) {
                if (instance == null) {
                    instance = new RefreshParamsConfig();
                }
            }
        }
        return instance;
    }

    public int getMaxLoadCacheSize() {
        int size = configJson != null ? configJson.optInt("load_cache_size", 50) : 50;
        Log.e("", "### max load cache size : " + size);
        // The size is 50 when the config or key is missing and never below 8: a configured 5 gives
        // 8, and 100 gives 100.
        return Math.max(size, 8);
    }
}
