// Stand-in for FacebookException of the Facebook SDK, which no registry serves: a failed Facebook
// request.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
