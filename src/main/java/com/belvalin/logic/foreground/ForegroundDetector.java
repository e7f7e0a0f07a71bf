/*
 * Counts started activities through the application's lifecycle callbacks and tells the listeners
 * when the count goes from 0 to 1 and from 1 to 0. init must run once, with any context, before
 * getInstance returns a detector. Delayed tasks go through a main-looper handler owned by the
 * detector. cancelAll clears every pending message on that handler only, so work posted through
 * other handlers is not touched.
 */
package com.belvalin.logic.foreground;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground by counting its started activities: the first start
 * brings it to the foreground, the last stop sends it to the background. It also runs delayed work
 * on the main thread that cancelAll drops at once.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    private static ForegroundDetector instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets a listener add or remove listeners while being notified, because
     * each loop walks a snapshot.
     */
    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
    /**
     * The count is only changed from lifecycle callbacks, which the platform delivers on the main
     * thread.
     */
    private int startedCount = 0;

    private ForegroundDetector() {
    }

    /**
     * The first call registers with the application; later calls return the same detector.
     */
    public static synchronized ForegroundDetector init(Context context) {
        if (instance == null) {
            // getApplicationContext lets any context, such as an activity, reach the Application
            // that the callbacks are registered with.
            instance = new ForegroundDetector();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Null until init has run.
     */
    public static ForegroundDetector getInstance() {
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Drops every task posted with postDelayed that has not run yet.
     */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first start fires. When moving between two activities, the new one starts
        // before the old one stops, so the count goes 1 to 2 to 1 and no event fires.
        if (startedCount == 1) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative if a stop arrives for an activity that
        // started before init registered the detector. For example, a count of 0 plus a stop
        // leaves 0 and fires no background event.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (ForegroundListener listener : listeners) {
                    listener.onBackground();
                }
            }
        }
    }

    /**
     * The remaining lifecycle callbacks are not needed for counting and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
