package com.belvalin.listener;

import android.os.Bundle;

public interface BundleListener
{
	public void onBundle(String errorMessage, Bundle bundle);
}
