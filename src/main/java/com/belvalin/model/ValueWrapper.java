/*
 * Wraps one mutable int; of sets it after default construction.
 */
package com.belvalin.model;

public class ValueWrapper {
    public int value;

    public static ValueWrapper of(int value) {
        ValueWrapper wrapper = new ValueWrapper();
        wrapper.value = value;
        return wrapper;
    }
}
