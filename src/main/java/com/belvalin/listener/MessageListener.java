/*
 * Callback for a plain message, a message with string parameters, or one with a boolean flag.
 */
package com.belvalin.listener;

import java.util.Map;

public interface MessageListener
{
	public void onMessage(String message);

	public void onMessageWithParams(String errorMessage, Map<String, String> params);

	public void onFlag(String errorMessage, boolean flag);
}
