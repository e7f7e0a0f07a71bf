/*
 * A mutable width and height pair; both start at 0.
 */
package com.belvalin.model;

public class Dimensions {
    public int width;
    public int height;
}
