// Stand-in for the MarsDaemon keep-alive library, which no registry serves: it keeps no process
// alive; on attach it only logs that the daemon is not available and which processes were asked for.
package com.marswin89.marsdaemon;

import android.content.Context;
import android.util.Log;

public class DaemonClient implements IDaemonClient {
    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    @Override
    public void onAttachBaseContext(Context base) {
        Log.d("MarsDaemon", "keep-alive daemon not available; asked for "
                + configurations.PERSISTENT_CONFIG.PROCESS_NAME + " and "
                + configurations.DAEMON_ASSISTANT_CONFIG.PROCESS_NAME);
    }
}
