/*
 * Reports an Integer count together with the RequestContext of the work that produced it.
 */
package com.belvalin.callback;

import com.belvalin.net.RequestContext;

/**
 * Result of a request or a task that returns a count.
 */
public interface SimpleCallback {
    void onResult(RequestContext context, Integer count);
}
