/*
 * Callback receiving a name and an Android Bundle of parameters.
 */
package com.belvalin.listener;

import android.os.Bundle;

public interface BundleListener
{
	public void onBundle(String name, Bundle params);
}
