// Stand-in for the Flurry analytics SDK (no served version has the FlurryAgent members that the app
// calls: see FlurryAgent): the listener that FlurryAgent tells when a session has started.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
