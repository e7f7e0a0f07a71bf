/*
 * Carries a server reply's status code and message alongside the parsed data. create gives the
 * success form, with code 0 and an empty rather than null message.
 */
package com.belvalin.net;

/**
 * What the server answered to a request besides its data: the answer's code (0 when it succeeded)
 * and its message.
 */
public class RequestContext {
    public int code;
    public String message;

    public RequestContext(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * A context of success: code 0, no message.
     */
    public static RequestContext create() {
        return new RequestContext(0, "");
    }
}
