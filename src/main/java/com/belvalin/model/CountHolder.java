/*
 * Wraps a single mutable int count set at construction.
 */
package com.belvalin.model;

public class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
