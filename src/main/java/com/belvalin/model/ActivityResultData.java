/*
 * Carries one activity result, its request code, result code and Intent, plus request details that
 * callers set field by field.
 */
package com.belvalin.model;

import android.content.Intent;

public class ActivityResultData {
    public int requestType;
    public String url;
    public String label;
    public int status;
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResultData() {
    }

    public ActivityResultData(int requestCode, int resultCode, Intent data) {
        // The three-argument constructor always sets status to 5; the no-argument one leaves it 0.
        status = 5;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
