// Stand-in for the Flurry analytics SDK. The registry serves com.flurry.android:analytics only at
// 12.1.0, 12.3.0, 12.13.0 and 13.1.0, and the FlurryAgent of each (read with javap) lacks
// init(Context, String), setLogEvents(boolean) and setFlurryAgentListener(FlurryAgentListener), which
// the app calls. This one keeps the session count and writes each event to the log instead of sending it.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static boolean logEvents = true;
    private static int sessionCount = 0;
    private static FlurryAgentListener listener;

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        // The context is ignored and the key is only written to the log.
        Log.d(TAG, "init, key " + key);
    }

    /**
     * While false, logEvent drops events.
     */
    public static synchronized void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static synchronized void setFlurryAgentListener(FlurryAgentListener agentListener) {
        listener = agentListener;
    }

    /**
     * Sessions nest: the first start opens the session and the matching last end closes it. As in
     * the SDK, the listener hears of the start later, on the main thread, so one set just after
     * this call is still told.
     */
    public static synchronized void onStartSession(Context context) {
        sessionCount++;
        if (sessionCount == 1) {
            Log.d(TAG, "session started");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FlurryAgentListener current;
                    synchronized (FlurryAgent.class) {
                        current = listener;
                    }
                    if (current != null) {
                        current.onSessionStarted();
                    }
                }
            });
        }
    }

    public static synchronized void onEndSession(Context context) {
        if (sessionCount > 0) {
            sessionCount--;
            if (sessionCount == 0) {
                Log.d(TAG, "session ended");
            }
        }
    }

    public static synchronized boolean isSessionActive() {
        return sessionCount > 0;
    }

    /**
     * This returns nothing, while the SDK's logEvent returns a FlurryEventRecordStatus.
     */
    public static void logEvent(String eventId) {
        record(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        record(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        record(eventId, parameters, false);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        record(eventId, parameters, timed);
    }

    private static synchronized void record(String eventId, Map<String, String> parameters, boolean timed) {
        if (logEvents) {
            Log.d(TAG, "event " + eventId + (timed ? " (timed)" : "") + " " + parameters);
        }
    }
}
