/*
 * Removes every element of a JSONArray in place.
 */
package com.belvalin.utils;

import org.json.JSONArray;

public class JsonUtils {

    /**
     * Empties a parsed array so its elements can be collected once the caller has read them all.
     */
    public static void release(JSONArray jsonArray) {
        // Walks from the end, so each removal leaves the lower indices unshifted.
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            jsonArray.remove(i);
        }
    }
}
