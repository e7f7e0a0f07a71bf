/*
 * A generic single-result callback; CategoryManager uses it with a list of channels as T.
 */
package com.belvalin.callback;

import com.belvalin.net.RequestContext;

/**
 * Result of a request that returns one item. The context is null when the request succeeded.
 */
public interface ResultCallback<T> {
    void onComplete(RequestContext context, T result);
}
