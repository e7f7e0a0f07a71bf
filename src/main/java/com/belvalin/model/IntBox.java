/*
 * A mutable int holder; the no-argument constructor leaves value at 0.
 */
package com.belvalin.model;

/**
 * 一个最朴素的盒子。
 */
public class IntBox {
    public int value;

    public IntBox() {
    }

    public IntBox(int value) {
        this.value = value;
    }
}
