/*
 * Wraps one mutable int value given at construction.
 */
package com.belvalin.model;

public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
