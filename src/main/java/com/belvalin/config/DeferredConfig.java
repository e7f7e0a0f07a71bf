/*
 * Adds no getters of its own; callers use the inherited BaseConfig reads on the "deferred_config"
 * preferences.
 */
package com.belvalin.config;

/**
 * The remote config that is read only after startup: BelvaLinApp calls load() 5 s after the config
 * arrives.
 */
public class DeferredConfig extends BaseConfig {
    private static final DeferredConfig instance = new DeferredConfig();

    private DeferredConfig() {
        super("deferred_config");
    }

    public static DeferredConfig getInstance() {
        return instance;
    }
}
