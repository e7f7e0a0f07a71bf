/*
 * Emptiness checks for any Collection that treat null as empty.
 */
package com.belvalin.utils;

import java.util.Collection;

/**
 * A null list counts as empty.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        // The negation of isEmpty, so null is never "not empty".
        return !isEmpty(list);
    }
}
