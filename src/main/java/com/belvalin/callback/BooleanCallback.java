/*
 * Lets a caller receive a yes-or-no answer together with the request's RequestContext in one call.
 */
package com.belvalin.callback;

import com.belvalin.net.RequestContext;

/**
 * Result of a request that answers yes or no. The context is null when the request succeeded.
 */
public interface BooleanCallback {
    void onResult(RequestContext context, Boolean value);
}
