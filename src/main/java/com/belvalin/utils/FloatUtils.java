/*
 * Tests whether a float is zero within a tolerance of one millionth.
 */
package com.belvalin.utils;

public class FloatUtils {

    private static final float EPSILON = 0.000001f;

    public static boolean isZero(float value) {
        return Math.abs(value) < EPSILON;
    }
}
