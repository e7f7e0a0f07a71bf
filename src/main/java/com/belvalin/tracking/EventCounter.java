/*
 * Keeps in-memory counts for six named actions and reports the non-zero ones to AppsFlyer on
 * flush. Callers raise the counters through the increment methods, addMitch and countShare. flush
 * then sends each count as its own event, with campaign and pid from AttributionInfoProvider. The
 * counters live in one shared instance and flush does not reset them, so each flush sends running
 * totals since the class was loaded.
 */
package com.belvalin.tracking;

import android.content.Context;

import com.belvalin.attribution.AttributionInfo;
import com.belvalin.attribution.AttributionInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class EventCounter {
    /**
     * A singleton created eagerly; the private constructor keeps it the only instance.
     */
    private static final EventCounter INSTANCE = new EventCounter();

    /**
     * Static, so every sendCount call uses the same provider.
     */
    private static AttributionInfoProvider attributionProvider = new AttributionInfoProvider();
    /**
     * Plain ints with no synchronization; package-private, so code in the same package can read
     * them.
     */
    int philCount = 0;
    int mitchCount = 0;
    int lukeyCount = 0;
    int jayCount = 0;
    int mannyCount = 0;
    int shareCount = 0;

    private EventCounter() {
    }

    public static EventCounter getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh value map for each event, with campaign and pid from a new attribution lookup
     * each time; e.g. jayCount 3 sends event "jay" with count 3.
     */
    private static void sendCount(Context context, String event, int count) {
        Map<String, Object> values = new HashMap<>();
        AttributionInfo attribution = attributionProvider.getAttributionInfo(context);
        values.put("campaign", attribution.campaign);
        values.put("pid", attribution.pid);
        values.put("count", count);
        AppsFlyerTracker.trackEvent(context, event, values);
    }

    private void sendPhil(Context context) {
        // Zero counts are skipped, so an action never seen sends no event.
        if (philCount != 0) {
            sendCount(context, "phil", philCount);
        }
    }

    private void sendMitch(Context context) {
        if (mitchCount != 0) {
            sendCount(context, "mitch", mitchCount);
        }
    }

    private void sendLukey(Context context) {
        if (lukeyCount != 0) {
            sendCount(context, "lukey", lukeyCount);
        }
    }

    private void sendJay(Context context) {
        if (jayCount != 0) {
            sendCount(context, "jay", jayCount);
        }
    }

    private void sendManny(Context context) {
        if (mannyCount != 0) {
            sendCount(context, "manny", mannyCount);
        }
    }

    /**
     * Adds any amount, negative included, while the other counters only step by one; a total that
     * returns to 0 is then skipped on flush.
     */
    public void addMitch(int count) {
        mitchCount += count;
    }

    /**
     * Sends in the fixed order phil, mitch, lukey, manny, jay, share; e.g. after two incrementPhil
     * calls and one countShare, flush sends phil with count 2 and share with count 1.
     */
    public void flush(Context context) {
        sendPhil(context);
        sendMitch(context);
        sendLukey(context);
        sendManny(context);
        sendJay(context);
        // share has no send helper; its zero check is done inline here.
        if (shareCount != 0) {
            sendCount(context, "share", shareCount);
        }
    }

    public void incrementPhil() {
        ++philCount;
    }

    public void incrementLukey() {
        ++lukeyCount;
    }

    public void incrementJay() {
        ++jayCount;
    }

    public void incrementManny() {
        ++mannyCount;
    }

    /**
     * One share launched by the user; sent as "share" on flush.
     */
    public void countShare() {
        ++shareCount;
    }
}
