/*
 * Two mutable ints, first and second, both starting at 0.
 */
package com.belvalin.model;

public class IntPair {
    public int first;
    public int second;
}
