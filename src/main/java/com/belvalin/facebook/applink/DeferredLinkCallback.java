/*
 * One-method callback; implement onLinkFetched to act on the fetched target.
 */
package com.belvalin.facebook.applink;

import android.net.Uri;

/**
 * Told the target of the install's deferred deep link; null when there is none.
 */
public interface DeferredLinkCallback {
    void onLinkFetched(Uri targetUri);
}
