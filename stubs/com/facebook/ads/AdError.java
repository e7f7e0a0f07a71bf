// Stand-in for Facebook Audience Network's AdError (com.facebook.ads), which no registry serves:
// an error code and its message.
package com.facebook.ads;

public class AdError {
    /**
     * The SDK's code for "no ad to show".
     */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
