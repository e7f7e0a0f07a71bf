/*
 * Pairs an int code with its own Bundle, created empty for each instance.
 */
package com.belvalin.model;

import android.os.Bundle;

public class BundleHolder {
    public int code;
    public final Bundle extras = new Bundle();

    public BundleHolder(int code) {
        this.code = code;
    }
}
