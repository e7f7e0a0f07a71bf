/*
 * Reads three startup switches from the "startup_config" BaseConfig; each is false unless the
 * remote config or a local put value sets it true.
 */
package com.belvalin.config;

/**
 * Remote switches that move an SDK's start onto the main thread; off by default, so it starts on
 * a worker thread only.
 */
public class StartupConfig extends BaseConfig {
    private static final StartupConfig instance = new StartupConfig();

    private StartupConfig() {
        super("startup_config");
    }

    public static StartupConfig getInstance() {
        return instance;
    }

    public boolean isSyncInitFirebase() {
        return getBoolean("sync_firebase", false);
    }

    public boolean isSyncInitImageLoader() {
        return getBoolean("sync_image_loader", false);
    }

    public boolean isSyncInitAppsFlyer() {
        return getBoolean("sync_appsflyer", false);
    }
}
