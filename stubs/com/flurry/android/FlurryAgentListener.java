// Stand-in for the Flurry analytics SDK, which no registry serves: the listener that FlurryAgent
// tells when a session has started.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
