/*
 * Callback signalling completion with no result, or an error with a message.
 */
package com.belvalin.listener;

public interface SimpleListener {

    public void onDone();

    public void onError(String errorMessage);
}
