/*
 * A mutable holder for one int index, starting at 0.
 */
package com.belvalin.model;

public class IndexHolder {
    public int index;
}
