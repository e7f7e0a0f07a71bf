/*
 * Process-wide singleton holding one int: -1 at process start, 1 after update() and 0 after
 * resetStatus(). No other value is ever set.
 */
package com.belvalin.app.status;

/**
 * Whether this process went through the launcher screen. The status lives in memory only, so in a
 * process that Android started again on another screen it is -1 until the splash runs, and the
 * screens then send the user to the main screen.
 */
public class AppStatusManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppStatusManager instance = new AppStatusManager();

    /**
     * Starts at -1 in every new process, because nothing is persisted.
     */
    private int status = -1;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return instance;
    }

    /**
     * The splash ran: 1.
     */
    public void update() {
        status = 1;
    }

    public int getStatus() {
        return status;
    }

    /**
     * For a screen opened on purpose without the splash: 0, so no screen redirects.
     */
    public void resetStatus() {
        status = 0;
    }
}
