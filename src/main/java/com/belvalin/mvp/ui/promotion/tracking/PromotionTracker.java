/*
 * Static pass-through: each event name goes unchanged to AnalyticsEvents.logEventName, with no
 * parameters.
 */
package com.belvalin.mvp.ui.promotion.tracking;

import com.belvalin.analytics.AnalyticsEvents;

/**
 * Sends the promotion pages' events (check-in, login, rewards) to analytics.
 */
public final class PromotionTracker {

    public static void track(String event) {
        AnalyticsEvents.logEventName(event);
    }
}
