/*
 * A generic listener that hands the clicked element to the caller as its own type T.
 */
package com.belvalin.callback;

/**
 * Click on an item of a list or of a row.
 */
public interface ItemCallback<T> {
    void onClick(T item);
}
