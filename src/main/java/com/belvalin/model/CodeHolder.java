/*
 * Wraps one int code; createDefault builds one with code 3.
 */
package com.belvalin.model;

public class CodeHolder {
    public int code;

    public static CodeHolder createDefault() {
        return new CodeHolder(3);
    }

    public CodeHolder(int code) {
        this.code = code;
    }
}
