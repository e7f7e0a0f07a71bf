/*
 * Static map from URL scheme to one click listener. register fills it and get looks it up.
 */
package com.belvalin.ads.url;

import com.belvalin.ads.click.AdClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's click listeners for ad sources, by URL scheme ("http", "https" ...). A later listener
 * for a scheme replaces the earlier one.
 */
public final class AdUrlRegistry {
    /**
     * Keys are matched exactly as given, so "HTTP" and "http" are separate entries.
     */
    private static final Map<String, AdClickListener> listeners = new HashMap<>();

    public static void register(String scheme, AdClickListener listener) {
        listeners.put(scheme, listener);
    }

    /**
     * The listener registered for the scheme, or null.
     */
    public static AdClickListener get(String scheme) {
        return listeners.get(scheme);
    }
}
