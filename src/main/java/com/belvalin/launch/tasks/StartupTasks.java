/*
 * Gates the quick-read refresh behind a static flag: run does nothing until start has been called,
 * and start sets the flag and runs at once.
 */
package com.belvalin.launch.tasks;

import com.belvalin.quickread.QuickReadNotifier;

/**
 * The work that follows each start of a screen: the quick-read refresh and service start, which
 * QuickReadNotifier throttles to once per 5 s. It runs only once the app has started the tasks,
 * which it does while push is enabled.
 */
public class StartupTasks {

    /**
     * volatile so that a start on one thread is seen by run on another.
     */
    private static volatile boolean started = false;

    public static void start() {
        started = true;
        run();
    }

    public static void run() {
        if (started) {
            QuickReadNotifier.scheduleStartRefresh();
        }
    }
}
