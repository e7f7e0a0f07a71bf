/*
 * Reads a developer's test URL from preferences only when AppContext.DEBUG is true; in other
 * builds, or when no URL was saved, it returns an empty string.
 */
package com.belvalin.dialog;

import android.content.Context;

import com.belvalin.AppContext;
import com.belvalin.utils.PrefUtils;

/**
 * The test page URL a developer has set on the device (preferences "test_url", key "url"). In a
 * debug build a web page loads it in place of its configured URL; other builds have none.
 */
public class TestUrlHelper {

    public static String getTestUrl(Context context) {
        if (!AppContext.DEBUG) {
            return "";
        }
        return PrefUtils.getPreferences(context, "test_url").getString("url", "");
    }
}
