/*
 * A mutable holder for a single String, null until assigned.
 */
package com.belvalin.model;

public class TextValue {
    public String text;
}
