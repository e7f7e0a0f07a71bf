/*
 * Reads two values from the "dialog_manager" remote config through BaseConfig's getters, each with
 * a default when its key is missing; one lazily created instance is shared app-wide.
 */
package com.belvalin.dialog.manager;

import com.belvalin.config.BaseConfig;

/**
 * The remote config "dialog_manager": the reader's test group, sent with the items read, and how
 * many videos may be preloaded a day over Jio 4G.
 */
public class DialogManager extends BaseConfig {

    private static DialogManager instance;

    private DialogManager() {
        super("dialog_manager");
    }

    /**
     * synchronized so two threads calling at the same time can't both create an instance.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Empty while the config names no group.
     */
    public String getUserGroup() {
        return getString("user_group", "");
    }

    /**
     * 0 while the config sets no limit, which allows no preload over Jio 4G.
     */
    public int getVideoPreloadLimit() {
        return getInt("video_preload_limit", 0);
    }
}
