/*
 * Wraps the Facebook SDK's deferred app link lookup and passes only the target URI to a
 * DeferredLinkCallback.
 */
package com.belvalin.deeplink;

import android.content.Context;

import com.belvalin.facebook.applink.DeferredLinkCallback;
import com.facebook.applinks.AppLinkData;

/**
 * Asks Facebook for the deferred deep link of this install, the link of the ad it came from.
 */
public class DeferredLinkFetcher {

    public void fetch(Context context, final DeferredLinkCallback callback) {
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // Missing link data means there is no deferred link and is reported as null. Every
                // other field of AppLinkData is dropped.
                callback.onLinkFetched(appLinkData != null ? appLinkData.getTargetUri() : null);
            }
        });
    }
}
