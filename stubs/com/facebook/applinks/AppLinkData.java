// Stand-in for AppLinkData of the Facebook SDK, which no registry serves: the deferred app link of
// an install (the link of the Facebook ad it came from). This build has no Facebook, so the fetch
// answers "no link" (null) at once.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private Uri targetUri;

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        // The handler runs at once on the caller's thread, while the SDK fetches in the background
        // and may call back on another thread.
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
