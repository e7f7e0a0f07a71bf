// Stand-in for the MarsDaemon keep-alive library, which no registry serves: the client that the
// Application hands its base context to.
package com.marswin89.marsdaemon;

import android.content.Context;

public interface IDaemonClient {
    void onAttachBaseContext(Context base);
}
