/*
 * Pairs a type code with text; the factories fix the type.
 */
package com.belvalin.model;

public class TypedText {
    public int type;
    public String text;

    private TypedText() {
    }

    public static TypedText createWithoutText() {
        TypedText v = new TypedText();
        // Type 2 leaves text null, while createWithText uses type 1 and carries the given text.
        v.type = 2;
        return v;
    }

    public static TypedText createWithText(String text) {
        TypedText v = new TypedText();
        v.type = 1;
        v.text = text;
        return v;
    }
}
